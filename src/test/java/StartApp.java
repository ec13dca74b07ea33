/*
 * Starts the app as the launcher would and prints the activity reached, the page its web view
 * loaded and the version submission's outcome. startup and follow are also used by AppTest. run
 * builds the activity class named in the intent's component and drives it through setup.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, as Android's launcher starts it:
 * mvn -q test -Dtest=StartApp [-Dqualifiers=large]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
  @Test
  public void start() throws Exception
  {
    if (System.getProperty("qualifiers") != null)
    {
      // Passing e.g. -Dqualifiers=large runs the start with a large screen, so the tablet activity
      // is reached.
      RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
    }
    SGActivityAbstract main = follow(startup());
    System.out.println("activity: " + main.getClass().getSimpleName());
    System.out.println("page: " + shadowOf(main.getContentWebView()).getLastLoadedUrl());
    // Waits at most 100 × 100 ms = 10 seconds for a VersionController log entry. That is either
    // the HTTP status line or, on failure, the error reporter's entry, which is logged under the
    // same tag.
    for (int i = 0; i < 100 && ShadowLog.getLogsForTag("VersionController").isEmpty(); i++)
    {
      Thread.sleep(100);
    }
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VersionController");
    System.out.println("version submission: " + (logs.isEmpty() ? "no answer" : logs.get(0).msg));
  }

  /** Runs the activity of the launcher intent. */
  static Activity startup() throws Exception
  {
    Context app = RuntimeEnvironment.getApplication();
    // The launch intent names the activity declared for the launcher.
    return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  /** Runs the activity that the given one started. */
  static SGActivityAbstract follow(Activity activity) throws Exception
  {
    // The start activity only starts another, so the one it started is run in turn.
    return (SGActivityAbstract) run(shadowOf(activity).getNextStartedActivity());
  }

  private static Activity run(Intent intent) throws Exception
  {
    // setup takes the activity from create through resume, so the page load and submission have
    // begun when it returns.
    return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
  }
}
