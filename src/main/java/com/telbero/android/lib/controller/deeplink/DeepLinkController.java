package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens deep links in the content web view.
 */
public class DeepLinkController
{
  private SGActivityAbstract activity;

  public void setActivity(SGActivityAbstract activity)
  {
    this.activity = activity;
  }

  /**
   * Loads codeBase followed by what the link holds after "scheme://".
   */
  public void openUri(Uri uri)
  {
    String link = uri.toString();
    activity.getContentWebView().loadUrl(SGActivityAbstract.getCodeBase() + link.substring(link.indexOf("://") + 3));
  }
}
