/*
 * Logs every activity's lifecycle steps to the Android log, for all activities of the application
 * it is registered with. The callback given at construction only serves as an identity mark: when
 * that same object is destroyed as an activity, the handler unregisters itself, so logging stops
 * with the registering activity.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.lib.controller.callback.SGActivityCallback;

/**
 * Logs the lifecycle steps of the app's activities, until the activity that registered it is
 * destroyed.
 */
public class SGActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
  /**
   * Compared by reference only; a callback that is not also an Activity never matches, and the
   * handler then stays registered.
   */
  private final SGActivityCallback callback;

  public SGActivityLifecycleHandler(SGActivityCallback callback)
  {
    this.callback = callback;
  }

  private void log(Activity activity, String step)
  {
    // The message is the class's simple name and the step, e.g. "SGActivitySmartphone created".
    Log.d("SGActivityLifecycleHandler", activity.getClass().getSimpleName() + " " + step);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
    log(activity, "created");
  }

  @Override
  public void onActivityStarted(Activity activity)
  {
    log(activity, "started");
  }

  @Override
  public void onActivityResumed(Activity activity)
  {
    log(activity, "resumed");
  }

  @Override
  public void onActivityPaused(Activity activity)
  {
    log(activity, "paused");
  }

  @Override
  public void onActivityStopped(Activity activity)
  {
    log(activity, "stopped");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
    log(activity, "saving state");
  }

  @Override
  public void onActivityDestroyed(Activity activity)
  {
    log(activity, "destroyed");
    // Other activities being destroyed are only logged; with a handler built for activity A,
    // destroying B leaves it listening.
    if (activity == callback)
    {
      activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }
  }
}
