/*
 * Start screen. init asks in one batch for any camera, storage and location permissions not yet
 * granted, wires the privacy, rate, share and play buttons, and requests the app list under this
 * package with the arguments "0" and "50". MainListCallback receives that reply after init
 * returns. init also fills the banner and native ad slots, creates the two app folders and fetches
 * the Firebase instance-id token, which uploadToken then sends together with the device's
 * ANDROID_ID. The play button opens HomeActivity, and a blocking update dialog is shown when the
 * stored FORCEFULLY_UPDATE value is above this build's version code.
 */
package com.bravatec.videostatus.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravatec.videostatus.BuildConfig;
import com.bravatec.videostatus.R;
import com.bravatec.videostatus.models.DataModel;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseActivity;
import com.bravatec.videostatus.utils.Constant;
import com.google.firebase.iid.FirebaseInstanceId;

import app.activity.MainListCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public ImageView rateButton;
    public ImageView shareButton;
    public ImageView playButton;
    public RelativeLayout nativeAdContainer;
    public RecyclerView appListView;


    @Override
    public int getResourcesName() {
        return R.layout.activity_main;
    }

    /**
     * Request code sent with the permission request in init.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


    @Override
    public void init() {
        super.init();
        // Each permission is checked on its own and only the ungranted ones are requested. If all
        // four are granted the list stays empty and no request is made.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (readWritePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

        rateButton = findViewById(R.id.img_rate);
        shareButton = findViewById(R.id.img_share);
        playButton = findViewById(R.id.img_play_video);
        nativeAdContainer = findViewById(R.id.ly_native);
        appListView = findViewById(R.id.rl_app_list);
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));


            }
        });


        Glide.with(this).asGif().load(R.drawable.play_btn).placeholder(R.drawable.play_btn).into(
                playButton);
        appListView.setHasFixedSize(false);
        appListView.setNestedScrollingEnabled(false);

        // retrieve data
        ApiClient.getClient().create(ApiRest.class)
                .getAppList(getPackageName(), "0", "50")
                .enqueue(new MainListCallback(this));

        // Two native ad slots and one banner are filled independently of the app-list request,
        // which is still running at this point.
        AdUtils.showNativeAds(this, nativeAdContainer);
        AdUtils.showBanner(this, findViewById(R.id.ad_container));
        AdUtils.showNativeAds(this,
                findViewById(R.id.ad_native));
        // Creates the folders named by Constant.app_folder and Constant.app_hided_folder.
        AppUtility.createFile(Constant.app_folder);
        AppUtility.createFile(Constant.app_hided_folder);

        // The token arrives asynchronously. On failure it is only logged and nothing is uploaded;
        // on success the token goes to uploadToken.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("failed", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    uploadToken(token);
                });

        // The prompt appears only when the stored FORCEFULLY_UPDATE exceeds this version's code.
        // That code is the default, so a missing value never shows it, while a higher one would.
        if (AppUtility.getInt(this, "FORCEFULLY_UPDATE", BuildConfig.VERSION_CODE) > BuildConfig.VERSION_CODE) {
            Dialog infoDialog = new Dialog(this);
            infoDialog.setContentView(R.layout.update_app_dlg);
            infoDialog.getWindow().setBackgroundDrawable(null);
            infoDialog.setCancelable(false);
            // While offline the update button does nothing and the dialog stays open. Once online
            // it closes the dialog, finishes every activity in this task and opens the store page
            // for FORCEFULLY_UPDATE_PKG, falling back to this package name.
            infoDialog.findViewById(R.id.btn_update).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(this)) {
                    infoDialog.dismiss();
                    finishAffinity();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" +
                                    AppUtility.getString(this,
                                            "FORCEFULLY_UPDATE_PKG", this.getPackageName()))));
                }
            });
            // Cancel closes the prompt without updating, so this launch carries on; the check runs
            // again on the next init.
            infoDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> infoDialog.dismiss());
            infoDialog.show();
        }

        // FLAG_ACTIVITY_SINGLE_TOP stops a second HomeActivity from opening if one is already on
        // top of the task.
        playButton.setOnClickListener(view -> startActivity(
                new Intent(MainActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));
        rateButton.setOnClickListener(this::rateApp);
        shareButton.setOnClickListener(this::shareApp);

    }

    /**
     * Opens the store app's page for this package through a market URI. When no activity can
     * handle that URI, startActivity throws ActivityNotFoundException and the web page for the
     * same package is opened instead.
     */
    public void rateApp(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store page as its own task entry, and keep it out of the back stack
        // once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    /**
     * Sends a plain-text share through the system chooser. The message is a fixed promotional text
     * with the store link for this package appended to it.
     */
    public void shareApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject here");
        // The leading space separates the link from the end of the message text it is appended to.
        String appLink = " https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareMessage = "I am using TOK TOK-Video Status, 100% India's Short Video Platform. Together we will make Made in India strong. Please forward. #vocalforlocal #madeinindia" +
                appLink;
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Sends the package name, the device's ANDROID_ID and the new token to the API's setToken
     * call. The call is queued and returns at once.
     */
    public final void uploadToken(String newToken) {
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ApiClient.getClient().create(ApiRest.class)
                .setToken(getPackageName(), deviceId, newToken).enqueue(
                new retrofit2.Callback<DataModel>() {

                    @Override
                    public void onResponse(
                            retrofit2.Call<DataModel> callback,
                            retrofit2.Response<DataModel> response) {
                        try {
                            response.isSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<DataModel> call, Throwable t) {
                        // A failed upload is only logged; nothing retries it until the next token
                        // fetch in init.
                        Log.e("VideoListError", t.toString());
                    }
                });
    }
}
