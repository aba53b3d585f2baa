/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * The click URL source: the app context a, the request d and e, the URL builder f and the pinger g.
 */
public class zzbmh {
    public Context a;
    public zzdog d;
    public zzdnv e;
    public zzdsr f;
    public zzdor g;
}
