package com.bravatec.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bravatec.videostatus.utils.AppUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs against a fresh API server, with the host set up as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public ApiServer server;
    public Context context;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startHost();
        context = RuntimeEnvironment.getApplication();
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStart.runLooperUntil(condition);
    }

    /**
     * Waits for the activity to start another one, then returns that intent.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void tap(View view) throws InterruptedException {
        view.performClick();
        waitFor(() -> true);
    }

    public String pref(String key) {
        return AppUtility.getString(context, key, null);
    }

    public boolean flag(String key) {
        return AppUtility.getBoolean(context, key, false);
    }
}
