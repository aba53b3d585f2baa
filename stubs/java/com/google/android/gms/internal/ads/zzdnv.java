/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad response; zzdkj holds its click URLs.
 */
public class zzdnv {
    public List<String> zzdkj = new ArrayList<>();
}
