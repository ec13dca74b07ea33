package com.telbero.android.lib.controller.push;

import android.net.Uri;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Opens the page of a push notification.
 */
public class PushNotificationController
{
  private SGActivityAbstract activity;

  public void setActivity(SGActivityAbstract activity)
  {
    this.activity = activity;
  }

  /**
   * Shows the notification's page in the activity's push overlay.
   */
  public void openNotification(String notificationId)
  {
    activity.getPushOverlayContainer().showPage(SGActivityAbstract.getCodeBase() + "push/" + Uri.encode(notificationId));
  }
}
