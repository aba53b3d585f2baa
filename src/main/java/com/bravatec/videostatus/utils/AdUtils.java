/*
 * Static helpers that first check the IS_GOOGLE_AD preference and then build a banner, a native ad
 * or an interstitial using the unit id stored under GOOGLE_BANNER, GOOGLE_NATIVE or GOOGLE_INT.
 * Banner and native loads share HideOnFailure as their listener. Nothing is cached between calls:
 * each call builds and loads a new ad.
 */
package com.bravatec.videostatus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Google ads, shown only while IS_GOOGLE_AD is on, with the unit ids that the splash stored. A
 * container whose ad does not load is hidden.
 */
public class AdUtils {

    private static boolean isGoogleAd(Context context) {
        // Defaults to false, so no ad loads until the setting has been saved as true.
        return AppUtility.getBoolean(context, "IS_GOOGLE_AD", false);
    }

    public static void showBanner(Activity activity, RelativeLayout container) {
        if (!isGoogleAd(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppUtility.getString(activity, "GOOGLE_BANNER", ""));
        adView.setAdListener(new HideOnFailure(container));
        // Old views are removed first, so repeated calls on the same container leave only the
        // latest banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showNativeAds(Activity activity, RelativeLayout container) {
        if (!isGoogleAd(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        new AdLoader.Builder(activity, AppUtility.getString(activity, "GOOGLE_NATIVE", ""))
                .forUnifiedNativeAd(ad -> {
                    TextView headline = new TextView(activity);
                    headline.setText(ad.getHeadline());
                    container.removeAllViews();
                    container.addView(headline);
                    // The container is made visible again here, which undoes an earlier hide
                    // caused by a failed load or by ads being off.
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new HideOnFailure(container))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * The small native ad between the discover rows is the same unit as the large one.
     */
    public static void showMiniNativeAds(Activity activity, RelativeLayout container) {
        showNativeAds(activity, container);
    }

    public static void showInterstitial(Context context) {
        if (!isGoogleAd(context)) {
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtility.getString(context, "GOOGLE_INT", ""));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad shows as soon as the load finishes, whenever the network returns it; a
                // failed load shows nothing.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * It only hides the container, and of the callers only showNativeAds makes a container visible
     * again after a later successful load.
     */
    public static class HideOnFailure extends AdListener {
        public final RelativeLayout container;

        public HideOnFailure(RelativeLayout container) {
            this.container = container;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            container.setVisibility(View.GONE);
        }
    }
}
