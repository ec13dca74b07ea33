package com.telbero.android.lib.view;

import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.version.VersionController;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * Base of the app's main activities. It keeps the app's settings for the whole process and sets up
 * the content web view.
 */
public abstract class SGActivityAbstract extends FragmentActivity
{
  /** settings of the app process, given by initSettings */
  private static boolean debug;
  private static String codeBase;
  private static String serverApiKey;
  private static String apiServerUrl;
  private static String appIdentifier;

  /** log identifier */
  protected String logTag = getClass().getSimpleName();
  protected SGErrorReporter errorReporter;
  protected Thread.UncaughtExceptionHandler crashHandler;
  protected VersionController versionController;

  protected FrameLayout mainContentContainer;
  protected FrameLayout navigationBarContainer;
  protected FrameLayout menuBarContainer;
  protected FrameLayout scannerContainer;
  protected ViewGroup navigationBarAndContentContainer;
  protected SGSplashScreenContainer splashScreenContainer;
  protected SGInterjectionOverlay pushOverlayContainer;

  /**
   * Keeps the app's settings. The API server address and app identifier are only taken while unset;
   * then they change through SGServerConfigDialog.
   */
  protected void initSettings(String serverApiKey, String authority, String codeBase, boolean debug, boolean isTablet, String appIdentifier,
      String apiUrl)
  {
    SGActivityAbstract.serverApiKey = serverApiKey;
    SGActivityAbstract.codeBase = codeBase;
    SGActivityAbstract.debug = debug;
    if (apiServerUrl == null)
    {
      apiServerUrl = apiUrl;
    }
    if (SGActivityAbstract.appIdentifier == null)
    {
      SGActivityAbstract.appIdentifier = appIdentifier;
    }
  }

  public static String getCodeBase()
  {
    return codeBase;
  }

  public static String getServerApiKey()
  {
    return serverApiKey;
  }

  public static String getApiServerUrl()
  {
    return apiServerUrl;
  }

  public static void setApiServerUrl(String url)
  {
    apiServerUrl = url;
  }

  public static String getAppIdentifier()
  {
    return appIdentifier;
  }

  public static void setAppIdentifier(String identifier)
  {
    appIdentifier = identifier;
  }

  protected boolean isDebug()
  {
    return debug;
  }

  protected boolean isLargeScreen()
  {
    return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  protected static boolean isHoneycombOrNewer()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  /**
   * Puts a web view with the codeBase page into the main content container. The splash screen
   * hides when the page has loaded.
   */
  protected void initLayout()
  {
    WebView webView = new WebView(this);
    webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        splashScreenContainer.setVisibility(View.GONE);
      }
    });
    mainContentContainer.addView(webView);
    webView.loadUrl(codeBase);
  }

  public WebView getContentWebView()
  {
    return (WebView) mainContentContainer.getChildAt(0);
  }

  public SGInterjectionOverlay getPushOverlayContainer()
  {
    return pushOverlayContainer;
  }

  /**
   * Closes an open push overlay before leaving the activity.
   */
  @Override
  public void onBackPressed()
  {
    if (pushOverlayContainer != null && pushOverlayContainer.getVisibility() == View.VISIBLE)
    {
      pushOverlayContainer.setVisibility(View.GONE);
    }
    else
    {
      super.onBackPressed();
    }
  }
}
