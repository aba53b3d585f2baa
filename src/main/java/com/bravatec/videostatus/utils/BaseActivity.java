/*
 * Gives every screen one shared setup in onCreate: it sets the layout from the subclass's
 * getResourcesName(), keeps the context, builds a loading dialog that can't be cancelled, and
 * reads the device id. Only then does it call init(), so a subclass's init can rely on every field
 * being set.
 */
package com.bravatec.videostatus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Every screen sets its layout from getResourcesName() and then runs init().
 */
public abstract class BaseActivity extends FragmentActivity {

    public Context mContext;
    public ProgressDialog progressDialog;
    /**
     * The device's ANDROID_ID, which the server uses to tell devices apart.
     */
    public String deviceID;

    /**
     * Returns a layout resource id; it is read before any field below is set.
     */
    public abstract int getResourcesName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesName());
        mContext = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        init();
    }

    /**
     * Empty by default, so a screen that needs no setup need not override it.
     */
    public void init() {
    }
}
