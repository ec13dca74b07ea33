package com.telbero.android.lib.controller.callback;

/**
 * Marks an activity that registers an SGActivityLifecycleHandler.
 */
public interface SGActivityCallback
{
}
