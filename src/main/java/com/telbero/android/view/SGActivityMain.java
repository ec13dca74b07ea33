package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.AppComponents;
import com.telbero.android.app10793.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushNotificationController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

/**
 * Shared base of both layout activities. It handles push taps, deep links and the app version
 * report.
 */
public class SGActivityMain extends SGActivityAbstract implements SGServerConfigDialogListener
{
  /** keeps the last opened notification */
  private static String lastOpenedNotificationId;

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  /**
   * Creates the error reporter.
   */
  private void initErrorReporting()
  {
    this.errorReporter = SGErrorReporter.getInstance(this);
    // Only entries at Log.ERROR or above are configured for reporting.
    this.errorReporter.setReportUrl("https://api.vendor.example/applog/error");
    this.errorReporter.setLogLevel(Log.ERROR);
  }

  /**
   * Installs the crash handler unless in debug mode.
   */
  private void initCrashHandler()
  {
    // Debug builds keep the default handler, so crashes surface normally.
    if (!isDebug())
    {
      this.crashHandler = SGCrashHandler.getInstance(this);
      ((SGCrashHandler) this.crashHandler).setReportUrl("https://api.vendor.example/applog/crash");
      Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
  }

  /**
   * Initializes app constants/settings.
   */
  private void initAppConfig()
  {
    // Same tablet test as SGStartupPage, so settings agree with the launched activity.
    boolean isTablet = isLargeScreen() && isHoneycombOrNewer() && getResources().getBoolean(R.bool.isTabletApp);
    boolean debug = getResources().getBoolean(R.bool.debug);
    String codeBase = getResources().getString(R.string.codeBase);
    String serverApiKey = getResources().getString(R.string.serverApiKey);
    String appIdentifier = getResources().getString(R.string.appIdentifier);
    String apiUrl = getResources().getString(R.string.apiUrl);

    initSettings(serverApiKey, SGClientContentProvider.getAuthority(), codeBase, debug, isTablet, appIdentifier, apiUrl);
  }

  @Override
  protected void onNewIntent(Intent newIntent)
  {
    Log.i(logTag, "call onNewIntent with intent: " + newIntent);

    super.onNewIntent(newIntent);
    // checkPushMessage and checkDeepLink read getIntent(), so the new intent must replace the
    // launch intent first.
    setIntent(newIntent);

    this.checkPushMessage();
    this.checkDeepLink();
  }
  
  /**
   * Tells the push notification controller to open the page for the given
   * notification identifier.
   * 
   * @param notificationId
   */
  public void openPushNotification(String notificationId)
  {
    PushNotificationController controller = AppComponents.getPushNotificationController();
    controller.setActivity(this);
    controller.openNotification(notificationId);
  }

  /**
   * Method for checking push notification intents for their extras and take
   * appropriate action immediately.
   * 
   * @return true if an push intent was found and an action was processed,
   *         otherwise false.
   * @see com.telbero.android.push.GcmIntentService
   */
  protected boolean checkPushMessage()
  {
    boolean result = false;

    Bundle _bundle = getIntent().getExtras();

    if (_bundle != null)
    {
      String _notificationId = _bundle.getString("telbero");

      if (_notificationId != null)
      {
        // The field is static, so it outlives activity instances in the process. A recreated
        // activity still holding the old extras does not reopen the same page. Only the last id is
        // kept, so A, B, A opens A again.
        if (lastOpenedNotificationId != null && _notificationId.equals(lastOpenedNotificationId))
        {
          Log.i(logTag, "checkPushMessage => notification with id: " + _notificationId + " was already opened.");
        }
        else
        {
          if (isDebug())
          {
            Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + _notificationId, Toast.LENGTH_LONG).show();
          }

          Log.d(logTag, "checkPushMessage => open push notification with notificationId: " + _notificationId);

          lastOpenedNotificationId = _notificationId;

          openPushNotification(_notificationId);

          result = true;
        }
      }
      else
      {
        // Here the id is always null.
        Log.w(logTag, "checkPushMessage => no notification found with id: " + _notificationId);
      }
    }
    else
    {
      Log.i(logTag, "checkPushMessage => no notification found.");
    }

    return result;
  }

  /**
   * Passes the data URI of the current intent, if any, to the deep link
   * controller.
   */
  protected void checkDeepLink()
  {
    Intent intent = getIntent();

    if (intent != null)
    {
      Uri intentUri = intent.getData();

      if (intentUri != null)
      {
        DeepLinkController deepLink = AppComponents.getDeepLinkController();
        deepLink.setActivity(this);
        deepLink.openUri(intentUri);
      }
    }
  }

  /**
   * Loads the app version and passes it to the version controller.
   * 
   */
  protected void sendAppVersion()
  {
    // Stays null if the package lookup fails, and null is still submitted below.
    String appVersion = null;
    try
    {
      PackageManager manager = getPackageManager();
      PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
      appVersion = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    // Fetched once and bound to this activity on first use.
    if (versionController == null)
    {
      versionController = AppComponents.getVersionController();
      versionController.setActivity(this);
    }
    if (versionController != null)
    {
      versionController.submitAppVersion(appVersion);
    }
  }

  @Override
  public void onServerConfigConfirmed(SGServerConfigDialog dialog)
  {
    sendAppVersion();
  }

  @Override
  public void onServerConfigCanceled(SGServerConfigDialog dialog)
  {
    // Canceling the dialog acts like a back press.
    onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The config comes first, as the crash handler depends on its debug flag. The crash handler
    // comes next so uncaught exceptions from the later init steps and super.onCreate reach it.
    initAppConfig();
    initCrashHandler();
    initErrorReporting();

    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

}
