package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Logs the library's errors; entries at or above the log level are also sent to the report URL.
 */
public class SGErrorReporter
{
  private static SGErrorReporter instance;
  private final String packageName;
  private String reportUrl;
  private int logLevel = Log.ERROR;

  private SGErrorReporter(String packageName)
  {
    this.packageName = packageName;
  }

  public static synchronized SGErrorReporter getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new SGErrorReporter(context.getPackageName());
    }
    return instance;
  }

  public void setReportUrl(String reportUrl)
  {
    this.reportUrl = reportUrl;
  }

  public void setLogLevel(int logLevel)
  {
    this.logLevel = logLevel;
  }

  /**
   * Writes the entry to the Android log and, at or above the log level, POSTs it to the report URL
   * off the calling thread.
   */
  public void log(int priority, String tag, String message)
  {
    Log.println(priority, tag, message);
    if (priority >= logLevel)
    {
      String url = reportUrl;
      new Thread(() -> {
        try
        {
          post(url, "package", packageName, "tag", tag, "message", message);
        }
        catch (IOException e)
        {
          Log.w("SGErrorReporter", "error report failed: " + e);
        }
      }).start();
    }
  }

  /**
   * POSTs the name/value pairs, form-encoded, to the URL: the library's one POST routine.
   *
   * @return the HTTP status of the answer
   */
  public static int post(String url, String... fields) throws IOException
  {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < fields.length; i += 2)
    {
      body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try
    {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      return connection.getResponseCode();
    }
    finally
    {
      connection.disconnect();
    }
  }
}
