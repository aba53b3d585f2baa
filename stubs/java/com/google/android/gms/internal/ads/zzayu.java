/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class zzayu {
    /**
     * Whether a network is at hand.
     */
    public static boolean zzbf(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
