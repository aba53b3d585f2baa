package app.activity;

import com.bravatec.videostatus.ui.activity.CatAllVideoActivity;
import com.bravatec.videostatus.utils.AppUtility;
import com.google.android.gms.ads.AdListener;

/**
 * When the native ads fail, the page is shown without them, with the counters moved as if they
 * had loaded.
 */
public class CatNativeAdListener extends AdListener {

    public final CatAllVideoActivity activity;

    public CatNativeAdListener(CatAllVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.pageOffset += Integer.parseInt(AppUtility.getString(activity, "NATIVE_COUNTER", "0"));
        activity.totalRecords += Integer.parseInt(AppUtility.getString(activity, "NATIVE_COUNTER", "0"));
        activity.updateVideoList();
    }
}
