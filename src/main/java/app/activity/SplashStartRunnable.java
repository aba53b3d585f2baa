/*
 * Moves from the splash screen to the main screen. Finishing the splash after starting the main
 * activity takes it off the back stack, so pressing back does not return to it.
 */
package app.activity;

import android.content.Intent;

import com.bravatec.videostatus.ui.activity.MainActivity;
import com.bravatec.videostatus.ui.activity.SplashActivity;

public class SplashStartRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
