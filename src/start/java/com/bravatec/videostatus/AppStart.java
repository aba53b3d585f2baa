/*
 * Runs the app end to end under Robolectric from a plain main method, and gives the tests the
 * helpers they reuse for host setup, launching and driving the looper. startHost must run before
 * launch, because the screens read the base URL and device id it sets. launch starts the splash,
 * runs the looper until the splash starts its successor, and builds that screen. The test then
 * waits for the app list to fill, prints it, and stops the server even when a step fails.
 */
package com.bravatec.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.utils.Constant;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, here under Robolectric: the API server of stubs/ on a free
 * loopback port, the base URL pointed at it, the parts of the host that Robolectric leaves out
 * (Firebase's init provider, the device id), then the manifest's launcher activity, with the main
 * looper run through the splash. It prints the screen that shows and the apps it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Runs the class through JUnit directly, prints each failure's trace, and exits with 1 if
     * anything failed and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the server and the host's part (the device id, Firebase's init provider); the
     * caller stops the server.
     */
    public static ApiServer startHost() throws Exception {
        ApiServer server = ApiServer.start();
        // Set before any screen exists, as Constant's comment on BASE_URL requires.
        Constant.BASE_URL = server.baseUrl();
        // A fixed id lets tests find this device in the server's data, as the like test does with
        // device-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.bravatec.videostatus.firebaseinitprovider");
        return server;
    }

    /**
     * Launches the manifest's launcher activity and runs the main looper until it opens the next
     * screen, which is then started and returned.
     */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; it is null when no launcher activity is declared, and
        // start would then fail on getComponent.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        Intent[] next = new Intent[1];
        // The lambda both tests and captures: the shadow hands out each started intent only once,
        // so it is stored the moment it appears.
        runLooperUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    public static Activity start(Intent intent) throws Exception {
        // Robolectric needs the activity class itself, so it is looked up by the class name in the
        // intent's component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, with its clock, until the condition holds; answers from the server
     * arrive on other threads meanwhile. Fails after 20 seconds.
     */
    public static void runLooperUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because idleFor moves the looper's own clock, which
        // runs far ahead of real seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moving the looper ahead by 100 ms lets posted delays elapse, and the short real
            // sleep gives the server's threads time to deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        ApiServer server = startHost();
        try {
            Activity screen = launch();
            RecyclerView apps = screen.findViewById(R.id.rl_app_list);
            // Waits until every adapter item has a child view, so the printout covers the whole
            // list and not just the rows bound first.
            runLooperUntil(() -> apps.getAdapter() != null && apps.getChildCount() == apps.getAdapter().getItemCount());
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println("Apps listed: " + apps.getChildCount());
            for (int i = 0; i < apps.getChildCount(); i++) {
                TextView name = apps.getChildAt(i).findViewById(R.id.txt_name);
                System.out.println("  " + name.getText());
            }
        } finally {
            // In finally, so a failed launch still stops the server.
            server.stop();
        }
    }
}
