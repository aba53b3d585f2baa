/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.ads.internal;

public class zzp {
    public static void zzkr() {
    }
}
