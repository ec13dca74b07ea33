package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10793.R;
import com.telbero.android.lib.push.SGPushService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * 
 * GCM intent receiver service class.
 * 
 */
public class GcmIntentService extends IntentService implements SGPushService
{
  /** notification manager */
  private NotificationManager notificationManager;
  /** local tablet status indicator */
  private boolean isTablet;
  /** log identifier */
  protected String logTag = getClass().getSimpleName();

  /**
   * Constructor.
   */
  public GcmIntentService()
  {
    // The name only labels the worker thread. onHandleIntent runs off the main thread, one intent
    // at a time.
    super("GcmIntentService");
  }

  /**
   * updates or creates the isTablet flag.
   */
  private void updateTabletFlag()
  {
    // This must match the tablet test in SGStartupPage, which disables the other activity. If they
    // differ, the notification would target a disabled activity.
    if (isLargeScreen() && isHoneycombOrNewer() && getResources().getBoolean(R.bool.isTabletApp))
    {
      isTablet = true;
    }
    else
    {
      isTablet = false;
    }
  }

  /**
   * 
   * sets up and shows the notification to the user.
   * 
   * @param pushExtras
   *          containing message payload data
   */
  private void showNotification(Bundle pushExtras)
  {
    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    // This id is the notification tag. Its hashCode is both the notify id and the PendingIntent
    // request code. Without it nothing is shown.
    String notificationId = pushExtras.getString("telbero");

    if (notificationId != null)
    {
      String _title = pushExtras.getString("title");
      String _text = pushExtras.getString("text");

      // Building Intent for Push Notification click action
      Bundle notifyingBundle = new Bundle();
      // Same key that SGActivityMain.checkPushMessage reads on tap.
      notifyingBundle.putString("telbero", notificationId);

      Log.i(logTag, "building notification with notificationId: " + notificationId);

      Intent _notifyIntent;
      if (isTablet)
      {
        _notifyIntent = new Intent(this, SGActivityTablet.class);
      }
      else
      {
        _notifyIntent = new Intent(this, SGActivitySmartphone.class);
      }
      _notifyIntent.putExtras(notifyingBundle);
      // If an instance is already on top it is reused and receives the tap through onNewIntent
      // instead of being created again.
      _notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

      // A request code per id keeps the PendingIntents of different notifications apart.
      // FLAG_UPDATE_CURRENT replaces the extras of a matching one, and FLAG_ONE_SHOT allows only
      // one send.
      PendingIntent pendingBackIntent = PendingIntent.getActivity(this, notificationId.hashCode(), _notifyIntent, PendingIntent.FLAG_ONE_SHOT
          | PendingIntent.FLAG_UPDATE_CURRENT);

      // build notification
      NotificationCompat.Builder _builder = new NotificationCompat.Builder(this).setContentTitle(_title).setContentText(_text).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(_text)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.telbero_icon));

      // True for API 19 and lower, since the comparison is KITKAT >= SDK_INT. Newer levels get the
      // cart icon.
      if (isKitKatOrOlder())
      {
        _builder.setSmallIcon(R.drawable.telbero_icon);
      }
      else
      {
        _builder.setSmallIcon(R.drawable.push_shopping_cart_icon);
      }

      _builder.setContentIntent(pendingBackIntent);

      Notification _notification = _builder.build();

      // Tag plus id: a second push with the same id replaces the shown notification instead of
      // adding one.
      notificationManager.notify(notificationId, notificationId.hashCode(), _notification);
    }
    else
    {
      Log.w(logTag, "can not perform showNotification() => notificationId is null.");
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
   * returns if Android SDK <= 19 (KitKat)
   * 
   * @return true if yes, false if no
   */
  private static boolean isKitKatOrOlder()
  {
    return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT;
  }

  /**
   * returns if screen size is at least the given screen layout size
   * 
   * @param screenLayoutSize
   * @return true if yes, false if no
   */
  private boolean isScreenSizeAtLeast(int screenLayoutSize)
  {
    // The mask keeps only the size bits. Size constants rise from small to xlarge, so passing
    // LARGE also accepts XLARGE.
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

  @Override
  protected void onHandleIntent(Intent intent)
  {
    Log.i(logTag, "GCMIntentService - onHandleIntent");

    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

    String messageType = gcm.getMessageType(intent);

    // An empty bundle skips all type handling. Only the wake lock release below still runs.
    if (!extras.isEmpty())
    { // check content of the data bundle from push message (payload)

      /*
       * Filter messages based on message type; any other message types are
       * ignored.
       */
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
      {
        Log.e(logTag, "PushMessageType : Error");
      }
      else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
      {
        Log.i(logTag, "PushMessageType : Deleted");
      }
      // If it's a regular GCM message, do some work.
      else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
      {
        Log.i(logTag, "It is regular message type. Send notification...");

        // Recomputed for every message. It must run before showNotification, which reads isTablet.
        updateTabletFlag();

        showNotification(extras);

      }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
