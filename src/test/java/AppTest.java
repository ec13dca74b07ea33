/*
 * Robolectric tests that drive the app through launch, version submission, push notifications and
 * taps, deep links, the debug server-config dialog, and crash and error reports. A local HTTP
 * server, started once for the class, feeds each request it gets into a queue. setUp points the
 * API server URL at that server and empties the queue, because some tests change the URL and each
 * test should see only its own requests. Submissions run on background threads, so next() first
 * drains the main looper, then waits for one entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app.AppComponents;
import com.telbero.android.app10793.R;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
  /**
   * The entry one version submission produces with the app's identifier, version and key; tests
   * that change the URL path prefix it, as in "/debug" + VERSION.
   */
  private static final String VERSION = "/version appIdentifier=app10793 version=1.0 apiKey=app10793-key";
  /** what the API server stand-in received */
  private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
  private static HttpServer server;
  private static String serverUrl;
  private Application app;
  private String codeBase;

  /** a debug build: bool/debug is true */
  public static class DebugActivity extends SGActivitySmartphone
  {
    /**
     * Cached so every call returns the same overriding Resources, built on the first call from the
     * base assets, metrics and configuration.
     */
    private Resources resources;

    @Override
    public Resources getResources()
    {
      Resources base = super.getResources();
      if (resources == null)
      {
        resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
        {
          @Override
          public boolean getBoolean(int id)
          {
            // R.bool.debug always reads true; all other ids fall through to the real values.
            return id == R.bool.debug || super.getBoolean(id);
          }
        };
      }
      return resources;
    }
  }

  @BeforeClass
  public static void startServer() throws Exception
  {
    // The port actually bound is read back from the server's address.
    server = ApiServer.start(0, received::add);
    serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop(0);
  }

  @Before
  public void setUp()
  {
    app = RuntimeEnvironment.getApplication();
    codeBase = app.getString(R.string.codeBase);
    SGServerConfigDialog.setApiServerUrl(app, serverUrl);
    received.clear();
  }

  private static String next() throws InterruptedException
  {
    idle();
    // poll returns null after 10 seconds, so a missing request fails the assertion instead of
    // hanging the test.
    return received.poll(10, TimeUnit.SECONDS);
  }

  private static void idle()
  {
    // Runs every task queued on the main looper, e.g. fragment transactions, before the test
    // checks their effect.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String page(WebView webView)
  {
    return shadowOf(webView).getLastLoadedUrl();
  }

  private int enabledSetting(Class<?> activity)
  {
    return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, activity));
  }

  @Test
  public void startupLaunchesTheActivityOfTheScreenSize() throws Exception
  {
    // With default qualifiers the screen is not large: the start activity finishes, starts the
    // smartphone activity and disables the tablet one.
    assertTrue(StartApp.startup().isFinishing());
    assertEquals(SGActivitySmartphone.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(SGActivityTablet.class));

    // With the large qualifier the tablet activity is started and enabled, and the smartphone one
    // disabled.
    RuntimeEnvironment.setQualifiers("large");
    StartApp.startup();
    assertEquals(SGActivityTablet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(SGActivitySmartphone.class));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(SGActivityTablet.class));
  }

  @Test
  public void launchShowsCodeBaseAndSubmitsTheVersion() throws Exception
  {
    SGActivityAbstract main = StartApp.follow(StartApp.startup());
    assertTrue(main.findViewById(R.id.sgSplashScreenContainerSmartphone) != null);
    assertEquals(codeBase, page(main.getContentWebView()));
    assertEquals(VERSION, next());
  }

  private void push(String notificationId, String messageType)
  {
    // The "telbero" extra carries the notification id that a tap later opens.
    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("title", "Sale")
        .putExtra("text", "All shoes half price").putExtra("telbero", notificationId).putExtra("message_type", messageType);
    app.sendBroadcast(push);
    idle();
    // Runs the service intent the receiver started once, as the service would.
    Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
  }

  @Test
  public void pushBroadcastShowsOneNotification()
  {
    // Of these four pushes only the first yields a notification: a null id, deleted_messages and
    // send_error produce none.
    push("n1", null);
    push(null, null);
    push("n2", "deleted_messages");
    push("n3", "send_error");
    List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    assertEquals(1, shown.size());
    Notification notification = shown.get(0);
    assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("All shoes half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(SGActivitySmartphone.class.getName(), tap.getComponent().getClassName());
    assertEquals("n1", tap.getStringExtra("telbero"));

    // After switching to large, the second notification's tap targets the tablet activity.
    RuntimeEnvironment.setQualifiers("large");
    push("n4", null);
    shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    assertEquals(SGActivityTablet.class.getName(), shadowOf(shown.get(1).contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void tapShowsThePushPageOverTheContent()
  {
    Intent tap = new Intent(app, SGActivitySmartphone.class).putExtra("telbero", "tap 1");
    ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, tap).setup();
    View overlay = controller.get().getPushOverlayContainer();
    assertEquals(View.VISIBLE, overlay.getVisibility());
    // The id is encoded with Uri.encode: "tap 1" becomes "tap%201".
    assertEquals(codeBase + "push/tap%201", page((WebView) controller.get().getPushOverlayContainer().getChildAt(0)));

    controller.newIntent(new Intent(tap).putExtra("telbero", "tap2"));
    assertEquals(codeBase + "push/tap2", page((WebView) controller.get().getPushOverlayContainer().getChildAt(0)));
    // Back hides the visible overlay instead of finishing the activity.
    controller.get().onBackPressed();
    assertEquals(View.GONE, overlay.getVisibility());
    assertFalse(controller.get().isFinishing());

    // Delivering the id already shown again leaves the overlay hidden.
    controller.newIntent(new Intent(tap).putExtra("telbero", "tap2"));
    assertEquals(View.GONE, overlay.getVisibility());
  }

  @Test
  public void deepLinkOpensItsPage() throws Exception
  {
    StartApp.startup();
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app10793://item/42?color=red")).addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals(SGActivitySmartphone.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    ActivityController<SGActivitySmartphone> controller = Robolectric.buildActivity(SGActivitySmartphone.class, link).setup();
    assertEquals(codeBase + "item/42?color=red", page(controller.get().getContentWebView()));

    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app10793://cart")));
    assertEquals(codeBase + "cart", page(controller.get().getContentWebView()));
  }

  private static AlertDialog serverConfigDialog(ActivityController<DebugActivity> controller)
  {
    idle();
    // Found by tag; null when the activity did not show the dialog.
    SGServerConfigDialog dialog = (SGServerConfigDialog) controller.get().getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog");
    return dialog == null ? null : (AlertDialog) dialog.getDialog();
  }

  @Test
  public void serverConfigDialogOfDebugBuilds() throws Exception
  {
    // Cleared so the next assertion can check that starting a debug build installs no default
    // handler.
    Thread.setDefaultUncaughtExceptionHandler(null);
    ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
    assertNull(Thread.getDefaultUncaughtExceptionHandler());
    AlertDialog dialog = serverConfigDialog(controller);
    assertEquals(serverUrl, ((EditText) dialog.findViewById(android.R.id.text1)).getText().toString());
    String url = serverUrl + "debug/";
    ((EditText) dialog.findViewById(android.R.id.text1)).setText(url);
    ((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(false);
    // Nothing is submitted while the dialog is open.
    assertNull(received.poll(1, TimeUnit.SECONDS));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Confirming submits to the new URL, whose path adds "debug/".
    assertEquals("/debug" + VERSION, next());
    assertEquals(url, AppComponents.getSettings().getString("sg_api_server_url", null));

    SGServerConfigDialog.setApiServerUrl(app, serverUrl);
    // The unchecked box keeps the dialog away. The entry still goes to "/debug", the saved URL,
    // not the one just set.
    assertNull(serverConfigDialog(Robolectric.buildActivity(DebugActivity.class).setup()));
    assertEquals("/debug" + VERSION, next());

    // Storing 1 makes the dialog show again; cancelling it finishes the activity.
    AppComponents.getSettings().edit().putInt("show_server_config_dialog", 1).apply();
    controller = Robolectric.buildActivity(DebugActivity.class).setup();
    serverConfigDialog(controller).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void crashesAndErrorsReachTheReportUrl() throws Exception
  {
    Throwable[] handedOn = new Throwable[1];
    // Recorded so the test can check that SGCrashHandler hands the crash on to the earlier default
    // handler.
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
    SGActivityAbstract main = StartApp.follow(StartApp.startup());
    assertEquals(VERSION, next());
    SGCrashHandler crashHandler = (SGCrashHandler) Thread.getDefaultUncaughtExceptionHandler();
    crashHandler.setReportUrl(serverUrl + "applog/crash");
    RuntimeException crash = new RuntimeException("boom");
    Thread thread = new Thread(() -> {
      throw crash;
    });
    thread.start();
    thread.join();
    // The stack trace text begins with the exception's toString, "java.lang.RuntimeException:
    // boom".
    assertTrue(next().startsWith("/applog/crash package=com.telbero.android.app10793 version=1.0 stackTrace=java.lang.RuntimeException: boom"));
    assertSame(crash, handedOn[0]);

    SGErrorReporter.getInstance(main).setReportUrl(serverUrl + "applog/error");
    // WARN is below the default ERROR level, so this entry is only logged and never posted.
    SGErrorReporter.getInstance(main).log(Log.WARN, "AppTest", "not reported");
    // "no-server/version" has no scheme, so new URL throws MalformedURLException;
    // VersionController reports it at ERROR level to the applog/error URL.
    SGServerConfigDialog.setApiServerUrl(main, "no-server/");
    AppComponents.getVersionController().submitAppVersion("1.0");
    assertEquals("/applog/error package=com.telbero.android.app10793 tag=VersionController message=submitAppVersion failed: "
        + "java.net.MalformedURLException: no protocol: no-server/version", next());
    // Confirms that the WARN entry never arrived.
    assertNull(received.poll(1, TimeUnit.SECONDS));
  }
}
