package com.telbero.android.lib.controller.version;

import android.util.Log;

import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.IOException;

/**
 * Reports the app version to the API server.
 */
public class VersionController
{
  private SGActivityAbstract activity;

  public void setActivity(SGActivityAbstract activity)
  {
    this.activity = activity;
  }

  /**
   * POSTs the app identifier, the version and the server API key to the API server, off the main
   * thread.
   */
  public void submitAppVersion(String appVersion)
  {
    SGErrorReporter errorReporter = SGErrorReporter.getInstance(activity);
    String url = SGActivityAbstract.getApiServerUrl() + "version";
    String appIdentifier = SGActivityAbstract.getAppIdentifier();
    String serverApiKey = SGActivityAbstract.getServerApiKey();
    new Thread(() -> {
      try
      {
        int status = SGErrorReporter.post(url, "appIdentifier", appIdentifier, "version", appVersion, "apiKey", serverApiKey);
        Log.i("VersionController", "submitAppVersion => answer: HTTP " + status);
      }
      catch (IOException e)
      {
        errorReporter.log(Log.ERROR, "VersionController", "submitAppVersion failed: " + e);
      }
    }).start();
  }
}
