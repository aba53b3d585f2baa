/*
 * Part of the Google Mobile Ads stand-in (an ad service, not rebuilt): just what
 * ads.click.callback.ClickUrlCallback names.
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the URLs to ping: each URL with the click token appended.
 */
public class zzdsr {
    public List<String> zza(zzdog request, zzdnv response, boolean isImpression, String adUnit,
                            String token, List<String> urls) {
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(url + token);
        }
        return result;
    }
}
