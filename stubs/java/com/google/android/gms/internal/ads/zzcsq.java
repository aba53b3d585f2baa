/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

/**
 * How a ping is sent: zzgne with a network at hand, zzgnd without.
 */
public enum zzcsq {
    zzgnd,
    zzgne
}
