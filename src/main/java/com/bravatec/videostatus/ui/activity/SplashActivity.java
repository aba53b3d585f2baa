/*
 * Runs the launch screen: animates the icon, then, once the network is available, loads ad
 * settings from the API, stores them through AppUtility and moves on to the general settings
 * request. Every callback path of fetchAdsSettings ends in fetchSettings, whether the call
 * succeeds, returns an error status or fails, so a bad ad response does not stop startup. Offline,
 * a blocking dialog waits until the user retries with a connection or leaves the app.
 * openNextScreen starts the next screen one second after it is called.
 */
package com.bravatec.videostatus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.models.AdsSettingModel;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseActivity;

import app.activity.SplashSettingsCallback;
import app.activity.SplashStartRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    public Context context = SplashActivity.this;


    @Override
    public int getResourcesName() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        super.init();

        ImageView imageView = findViewById(R.id.ic_icon);
        scaleView(imageView);

        // Logs only whether an access token is stored, not its value.
        Log.e("ApiToken", AppUtility.getString(context, "access_token", "").isEmpty() ? "missing" : "present");
        if (AppUtility.isNetworkAvailable(this)) {
            fetchAdsSettings();

        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.no_internet_dialog);
            // The offline dialog fills the whole screen and cannot be dismissed by back or by
            // tapping outside, so only its two buttons end it.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Retrying does nothing while still offline; with a connection it closes the
                    // dialog and starts the same request the online path uses.
                    if (AppUtility.isNetworkAvailable(SplashActivity.this)) {
                        dialog.dismiss();

                        fetchAdsSettings();

                    }
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes this activity and the ones below it in the task, leaving the
                            // app.
                            finishAffinity();
                        }
                    }

            );
            dialog.show();
        }
    }


    /**
     * Grows the icon to 1.5 times its size while spinning it one full turn over 1.5 seconds; the
     * end action does nothing.
     */
    public void scaleView(ImageView imageView) {
        imageView.animate().scaleX(1.5f).scaleY(1.5f).translationY(1).translationX(1).rotation(360).setDuration(1500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

    }

    public final void fetchAdsSettings() {

        ApiRest api = ApiClient.getClient().create(ApiRest.class);
        // The app's package name is the only parameter, so the server answers per app.
        Call<AdsSettingModel> call = api.getAdsSettings(getPackageName());
        call.enqueue(new Callback<AdsSettingModel>() {
            @Override
            public void onResponse(Call<AdsSettingModel> call, Response<AdsSettingModel> response) {
                if (response.isSuccessful()) {

                    // A null counter is stored as "5", and the check below also turns a blank one
                    // into "5"; any other text, numeric or not, is stored unchanged and later
                    // parsed by MyVideoActivity.
                    AppUtility.saveString(SplashActivity.this, "COUNTER", (response.body().getData().getCounter() == null) ? "5" : response.body().getData().getCounter());

                    if (AppUtility.getString(SplashActivity.this, "COUNTER", "").trim().isEmpty()) {
                        AppUtility.saveString(SplashActivity.this, "COUNTER", "5");
                    }

                    if (response.body().getData().getGoogleAd() != null) {
                        // Only the value "1" enables a flag. Any other value, blank or not a
                        // number, turns it off.
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", "1".equals(response.body().getData().getGoogleAd().trim()));
                    } else {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);
                    }

                    if (response.body().getData().getFacebookAd() != null) {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", "1".equals(response.body().getData().getFacebookAd().trim()));

                    } else {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);
                    }

                    if (response.body().getData().getAppNext() != null) {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", "1".equals(response.body().getData().getAppNext().trim()));
                    } else {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", false);
                    }

                    if (response.body().getData().getIsQureka() != null) {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_APP_AD_LINK", "1".equals(response.body().getData().getIsQureka().trim()));
                    } else {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_APP_AD_LINK", false);
                    }

                    // Without a server link, the stored link points to this app's own store page.
                    if (response.body().getData().getQurekaId() != null) {
                        AppUtility.saveString(SplashActivity.this, "APP_ADS_LINK", response.body().getData().getQurekaId());
                    } else {
                        AppUtility.saveString(SplashActivity.this, "APP_ADS_LINK", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    }


                    // Missing unit ids are stored as empty strings so the checks below can treat
                    // them as absent.
                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_BANNER", response.body().getData().getFacebookBanner() == null ? "" : response.body().getData().getFacebookBanner());

                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_INT", response.body().getData().getFacebookInt() == null ? "" : response.body().getData().getFacebookInt());

                    AppUtility.saveString(SplashActivity.this, "FACEBOOK_NATIVE", response.body().getData().getFacebookNative() == null ? "" : response.body().getData().getFacebookNative());


                    // Facebook ads need all three unit ids
                    if (AppUtility.getString(SplashActivity.this, "FACEBOOK_BANNER", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "FACEBOOK_INT", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "FACEBOOK_NATIVE", "").equalsIgnoreCase("")) {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);

                    }



                    AppUtility.saveString(SplashActivity.this, "GOOGLE_BANNER", response.body().getData().getGoogleBanner() == null ? "" : response.body().getData().getGoogleBanner());

                    AppUtility.saveString(SplashActivity.this, "GOOGLE_INT", response.body().getData().getGoogleInt() == null ? "" : response.body().getData().getGoogleInt());

                    AppUtility.saveString(SplashActivity.this, "GOOGLE_NATIVE", response.body().getData().getGoogleNative() == null ? "" : response.body().getData().getGoogleNative());


                    // Google ads need all three unit ids
                    if (AppUtility.getString(SplashActivity.this, "GOOGLE_BANNER", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "GOOGLE_INT", "").equalsIgnoreCase("") || AppUtility.getString(SplashActivity.this, "GOOGLE_NATIVE", "").equalsIgnoreCase("")) {
                        AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);

                    }

                } else {
                    AppUtility.saveBoolean(SplashActivity.this, "IS_GOOGLE_AD", false);
                    AppUtility.saveBoolean(SplashActivity.this, "IS_FACEBOOK_AD", false);
                    AppUtility.saveBoolean(SplashActivity.this, "IS_APP_AD_LINK", false);
                    AppUtility.saveBoolean(SplashActivity.this, "IS_STARTAPP_AD", false);

                }

                fetchSettings(SplashActivity.this);

            }

            @Override
            public void onFailure(Call<AdsSettingModel> call, Throwable t) {

                // A network failure changes no stored setting, so the flags keep the values from
                // the last successful run.
                Log.e("API Failed", t.toString());
                fetchSettings(SplashActivity.this);
            }
        });
    }

    /**
     * Sends the settings request for this package and hands the reply to SplashSettingsCallback
     * together with the activity.
     */
    public static void fetchSettings(SplashActivity activity) {
        ApiClient.getClient().create(ApiRest.class).getSetting(activity.getPackageName())
                .enqueue(new SplashSettingsCallback(activity));
    }

    public static void openNextScreen(SplashActivity activity) {
        // The no-argument Handler posts to the calling thread's looper, so SplashStartRunnable
        // runs there after 1000 ms.
        new Handler().postDelayed(new SplashStartRunnable(activity), 1000L);
    }

}
