/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): no ad ever fills, so every
 * load ends, on the main thread, with the listener hearing ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void deliver(AdListener listener, Runnable done) {
        new Handler(Looper.getMainLooper()).post(() -> {
            done.run();
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
