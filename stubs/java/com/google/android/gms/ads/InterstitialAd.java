/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt): it never loads, so
 * it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        NoFill.deliver(listener, () -> { });
    }

    /**
     * Does nothing here; Google Mobile Ads shows a loaded interstitial full screen.
     */
    public void show() {
    }
}
