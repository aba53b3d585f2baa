/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

public interface zzdyr<V> {
    void onSuccess(V result);

    void zzb(Throwable th);
}
