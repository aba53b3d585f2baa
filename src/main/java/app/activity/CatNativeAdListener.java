/*
 * An AdLoader listener that keeps a reference to the activity it updates; every value it reads or
 * changes lives on that activity.
 */
package app.activity;

import com.bravatec.videostatus.ui.activity.CatAllVideoActivity;
import com.bravatec.videostatus.utils.AppUtility;
import com.google.android.gms.ads.AdListener;

/**
 * When the native ads fail, the page is shown without them once the loader has finished, with
 * totalRecords moved as if they had loaded.
 */
public class CatNativeAdListener extends AdListener {

    public final CatAllVideoActivity activity;

    public CatNativeAdListener(CatAllVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // While the loader still has requests in flight nothing happens, so only a failure seen
        // after loading has ended updates the list.
        if (!activity.adLoader.isLoading()) {
            // The stored counter defaults to "0", so a missing setting adds nothing; a value that
            // is not a number makes parseInt throw NumberFormatException.
            activity.totalRecords += Integer.parseInt(AppUtility.getString(activity, "NATIVE_COUNTER", "0"));
            activity.updateVideoList();
        }
    }
}
