package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends uncaught exceptions to the report URL, then hands them on to the previous default handler.
 */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler
{
  private static SGCrashHandler instance;
  private Context context;
  private Thread.UncaughtExceptionHandler previousHandler;
  private String reportUrl;

  /**
   * Returns the crash handler. The default handler, unless it is this one, is the one that crashes
   * are handed on to.
   */
  public static synchronized SGCrashHandler getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new SGCrashHandler();
    }
    instance.context = context.getApplicationContext();
    Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    if (current != instance)
    {
      instance.previousHandler = current;
    }
    return instance;
  }

  public void setReportUrl(String reportUrl)
  {
    this.reportUrl = reportUrl;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    StringWriter trace = new StringWriter();
    throwable.printStackTrace(new PrintWriter(trace));
    // Sent from a thread of its own, since the crashed one may be the main thread.
    Thread report = new Thread(() -> {
      try
      {
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        SGErrorReporter.post(reportUrl, "package", context.getPackageName(), "version", version, "stackTrace", trace.toString());
      }
      catch (Exception e)
      {
        Log.w("SGCrashHandler", "crash report failed: " + e);
      }
    });
    report.start();
    try
    {
      report.join(10000);
    }
    catch (InterruptedException e)
    {
      // hand on at once
    }
    if (previousHandler != null)
    {
      previousHandler.uncaughtException(thread, throwable);
    }
  }
}
