/*
 * Creates the default preferences and one push, deep link and version controller when the process
 * starts, then hands them out through static getters to the whole process. The fields are static,
 * so every getter returns null until onCreate has run. The controllers start without an activity;
 * each one's methods dereference the activity given through setActivity, so that must be called
 * first.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushNotificationController;
import com.telbero.android.lib.controller.version.VersionController;

/**
 * The app's Application: creates the controllers once and hands them out with the settings.
 */
public class AppComponents extends Application
{
  private static SharedPreferences settings;
  private static PushNotificationController pushNotificationController;
  private static DeepLinkController deepLinkController;
  private static VersionController versionController;

  @Override
  public void onCreate()
  {
    super.onCreate();
    // These are the same default preferences that SGServerConfigDialog writes through
    // PreferenceManager, so its saved server URL and identifier can be read back here.
    settings = PreferenceManager.getDefaultSharedPreferences(this);
    pushNotificationController = new PushNotificationController();
    deepLinkController = new DeepLinkController();
    versionController = new VersionController();
  }

  /** the app's default preferences, also written by SGServerConfigDialog */
  public static SharedPreferences getSettings()
  {
    return settings;
  }

  public static PushNotificationController getPushNotificationController()
  {
    return pushNotificationController;
  }

  public static DeepLinkController getDeepLinkController()
  {
    return deepLinkController;
  }

  public static VersionController getVersionController()
  {
    return versionController;
  }
}
