/*
 * Does the same setup for fragments in onCreateView: it inflates the subclass's layout, takes the
 * host activity as the context, builds a loading dialog that can't be cancelled, reads the device
 * id and calls init() before returning the view.
 */
package com.bravatec.videostatus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Every fragment inflates getResourcesName() into view and then runs init().
 */
public abstract class BaseFragment extends Fragment {

    public View view;
    public Context mContext;
    public ProgressDialog progressDialog;
    /**
     * The device's ANDROID_ID, which the server uses to tell devices apart.
     */
    public String deviceID;

    public abstract int getResourcesName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment manager adds the returned view to the container itself, and
        // attaching it here too would add it twice.
        view = inflater.inflate(getResourcesName(), container, false);
        // The host activity; the dialog and the content resolver below both depend on it.
        mContext = getActivity();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        deviceID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // init runs before the view is returned, while getView() is still null, so it must reach
        // child views through the view field.
        init();
        return view;
    }

    public void init() {
    }
}
