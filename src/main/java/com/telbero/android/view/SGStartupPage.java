package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10793.R;

/**
 * 
 * 
 * Splash screen. This screen runs only for a very short time when first starting the application<br>
 * It is a faked immediate redirect in order to register the appropriate activity launchers.
 * 
 */
public class SGStartupPage extends Activity
{
  /**
   * Helper for enabling or disabling a component by explicitly defining the target Class
   * 
   * @param packageContext
   * @param activityClass
   * @param enabled
   */
  private void setActivityEnabled(Context packageContext, Class<? extends Activity> activityClass, boolean enabled)
  {
    // A null context or class does nothing.
    if (packageContext != null && activityClass != null)
    {
      PackageManager packageManager = packageContext.getPackageManager();
      ComponentName component = new ComponentName(packageContext, activityClass);
      // The state persists across restarts. DONT_KILL_APP keeps the running process alive through the change.
      packageManager.setComponentEnabledSetting(component, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
  }

  /**
   * returns if the Android SDK level is at least the given level
   * 
   * @param api
   * @return true if yes, false if no
   */
  private static boolean isSdkAtLeast(int api)
  {
    return Build.VERSION.SDK_INT >= api;
  }

  /**
   * returns if screen size is at least the given screen layout size
   * 
   * @param screenLayoutSize
   * @return true if yes, false if no
   */
  private boolean isScreenSizeAtLeast(int screenLayoutSize)
  {
    // The mask keeps only the size bits. Since size constants ascend, LARGE also accepts XLARGE.
    return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= screenLayoutSize;
  }

  /**
   * returns if Android SDK >= 11 (Honeycomb HC)
   * 
   * @return true if yes, false if no
   */
  private static boolean isHoneycombOrNewer()
  {
    return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
  }

  /**
   * returns if screen size is at least 'Configuration.SCREENLAYOUT_SIZE_LARGE'
   * 
   * @return true if yes, false if no
   */
  private boolean isLargeScreen()
  {
    return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
  }

  /**
   * Going to the app tablet layout
   */
  public void launchTabletLayout()
  {
    // Enables the tablet activity, which an earlier start may have disabled, and disables the smartphone one.
    setActivityEnabled(SGStartupPage.this, SGActivityTablet.class, true);
    setActivityEnabled(SGStartupPage.this, SGActivitySmartphone.class, false);
    Intent intent = new Intent(getBaseContext(), SGActivityTablet.class);
    startActivityAndFinish(intent, null);
  }

  /**
   * Going to the app smartphone layout
   */
  public void launchSmartphoneLayout()
  {
    // Enables the smartphone activity, which an earlier start may have disabled, and disables the tablet one.
    setActivityEnabled(SGStartupPage.this, SGActivitySmartphone.class, true);
    setActivityEnabled(SGStartupPage.this, SGActivityTablet.class, false);
    Intent intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
    startActivityAndFinish(intent, null);
  }

  /**
   * Starts a new activity with the given {@link Intent} and finishes the current activity.
   * 
   * @param intent
   * @param extras
   */
  protected void startActivityAndFinish(Intent intent, Bundle extras)
  {
    if (intent != null)
    {
      if (extras != null)
      {
        intent.putExtras(extras);
      }

      // finish() follows immediately, so no result ever comes back for request code 0.
      startActivityForResult(intent, 0);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // This must stay identical to the tablet test in GcmIntentService and SGActivityMain.
    // Otherwise notifications or settings would point at the disabled activity.
    if (isLargeScreen() && isHoneycombOrNewer() && getResources().getBoolean(R.bool.isTabletApp))
    {
      launchTabletLayout();
    }
    else
    {
      launchSmartphoneLayout();
    }
  }
}
