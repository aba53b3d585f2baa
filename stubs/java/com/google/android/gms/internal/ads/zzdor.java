/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

import java.util.List;

/**
 * Pings URLs; the ad service is not rebuilt, so none is sent.
 */
public class zzdor {
    public void zza(List<String> urls, zzcsq kind) {
    }
}
