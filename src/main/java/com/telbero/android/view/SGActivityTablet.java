/*
 * Tablet entry screen, chosen by the startup page on large screens from Honeycomb on when the
 * isTabletApp flag is set. It follows the same flow as the smartphone screen, with the tablet
 * layout and its container ids.
 */
package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.AppComponents;
import com.telbero.android.app10793.R;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.controller.callback.SGActivityCallback;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivityTablet extends SGActivityMain implements SGActivityCallback
{

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Set first so the container lookups below resolve against the tablet layout.
    setContentView(R.layout.a_tablet_main_layout);

    this.mainContentContainer = findViewById(R.id.flMainContentTablet);
    this.navigationBarContainer = findViewById(R.id.flNavigationBarTablet);
    this.menuBarContainer = findViewById(R.id.flMenuBarTablet);
    this.scannerContainer = findViewById(R.id.flScannerTablet);
    this.navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
    this.splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
    this.pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerTablet);
    initLayout();

    // Push extras are read before deep links, and a notification id that was already opened is
    // only logged, not reopened.
    checkPushMessage();
    checkDeepLink();

    getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleHandler(this));

    if (isDebug())
    {
      // show the dialog unless it was turned off or the activity is being
      // recreated (e.g. device rotation)
      if (AppComponents.getSettings().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null)
      {
        // show dialog
        SGServerConfigDialog dialog = new SGServerConfigDialog();
        // The version is not sent here; SGActivityMain's onServerConfigConfirmed sends it, and
        // canceling leaves through onBackPressed.
        dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
      }
      else
      {
        // Without the dialog, the saved server URL and app identifier are reapplied, empty when
        // unset, before the version goes out.
        SGServerConfigDialog.setApiServerUrl(this, AppComponents.getSettings().getString("sg_api_server_url", ""));
        SGServerConfigDialog.setAppIdentifier(AppComponents.getSettings().getString("sg_app_identifier", ""));

        sendAppVersion();
      }
    }
    else
    {
      sendAppVersion();
    }
  }

}
