/*
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This loads with no size or unit id set, where Google Mobile Ads throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        NoFill.deliver(listener, () -> { });
    }
}
