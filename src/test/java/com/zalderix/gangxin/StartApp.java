/*
 * Runs the app's launch path once under Robolectric against a StubServer whose URL reaches
 * HttpMethods through a system property. The launcher activity is resolved through the package
 * manager and started; then each activity the app starts is built from its intent until none
 * follows within the wait or a dialog is showing. The property is set before the first activity
 * and cleared in a finally block that also stops the server. The last screen reached is printed
 * with its fragments and any showing dialog.
 */
package com.zalderix.gangxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start command (see README): starts the backend stand-in, then does the host's part under
 * Robolectric: the Application of the manifest is made, the manifest's launcher activity is
 * started, every activity it starts is followed, and the screen reached is printed.
 * Run: mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        try {
            // The launcher query is limited to this package, and the first match supplies an
            // explicit component, because start() loads the activity class from the intent's
            // component name.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            Activity screen = null;
            // The loop ends when waitForNextStarted returns null; screen then holds the last
            // activity built, which describe() reports.
            for (Intent next = launch; next != null; next = waitForNextStarted()) {
                screen = start(next);
                System.out.println("started " + next.getComponent().getClassName());
            }
            System.out.println("screen reached: " + describe(screen));
        } finally {
            System.clearProperty(HttpMethods.SERVER_PROPERTY);
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent's component must name an activity class on the test classpath; an intent
        // without a component fails here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity started, waiting up to 5 s for the app's requests and timers. */
    private static Intent waitForNextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            // A showing dialog is taken as the screen waiting for the user, so the wait ends
            // early. The check is skipped on the first pass, so the looper has run once and a
            // start has been looked for before a dialog can end the wait.
            if (i > 0 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) return null;
            // Each pass moves both real time and the looper clock by 100 ms. The sleep gives
            // request threads time to answer, and idleFor runs the timers due in that span; 50
            // passes give about 5 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return null;
    }

    private static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName());
        if (activity.isFinishing()) sb.append(" (finishing)");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Hidden fragments are still listed, with a mark, so the output shows which tab is
                // visible.
                sb.append(f.isVisible() ? " + " : " + (hidden) ").append(f.getClass().getSimpleName());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) sb.append(" + dialog ").append(dialog.getClass().getSimpleName());
        return sb.toString();
    }
}
