/*
 * Handles the splash screen's global settings reply by storing the forced-update number and
 * package name through AppUtility, then moving on to the next screen. Each path, whether a
 * success, an error status or a network failure, ends in openNextScreen, so the splash moves on
 * whatever the outcome. A network failure stores nothing and keeps any values saved earlier.
 */
package app.activity;

import android.util.Log;

import com.bravatec.videostatus.BuildConfig;
import com.bravatec.videostatus.models.GlobalSettingModel;
import com.bravatec.videostatus.ui.activity.SplashActivity;
import com.bravatec.videostatus.utils.AppUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashSettingsCallback implements Callback<GlobalSettingModel> {

    public final SplashActivity activity;

    public SplashSettingsCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<GlobalSettingModel> call, Throwable t) {
        Log.e("API Failed", t.toString());
        SplashActivity.openNextScreen(activity);
    }

    @Override
    public void onResponse(Call<GlobalSettingModel> call, Response<GlobalSettingModel> response) {
        if (response.isSuccessful()) {
            // On success the update number is saved when given, and the package, or without one
            // the default package.
            if (response.body().getData().getForcefullyUpdate() != null)
                AppUtility.saveInt(activity,
                        "FORCEFULLY_UPDATE",
                        Integer.parseInt(response.body().getData().getForcefullyUpdate()));
            // On success the package value is always written, falling back to this app's own id.
            // The update number is written only when the reply has one, so otherwise the earlier
            // stored number stays.
            if (response.body().getData().getForcefullyUpdatePackage() != null)
                AppUtility.saveString(activity,
                        "FORCEFULLY_UPDATE_PKG",
                        response.body().getData().getForcefullyUpdatePackage());
            else
                AppUtility.saveString(activity, "FORCEFULLY_UPDATE_PKG", BuildConfig.APPLICATION_ID);
        } else {
            // A non-success reply saves this version's code and the default package.
            AppUtility.saveInt(activity, "FORCEFULLY_UPDATE", BuildConfig.VERSION_CODE);
            AppUtility.saveString(activity, "FORCEFULLY_UPDATE_PKG", BuildConfig.APPLICATION_ID);
        }
        // This runs after the saves, so the values are already written when the next screen is
        // opened.
        SplashActivity.openNextScreen(activity);
    }
}
