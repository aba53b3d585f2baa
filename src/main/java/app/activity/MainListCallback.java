/*
 * Fills the main screen's app list from a Retrofit reply. On success it sets an adapter built from
 * the reply's data, and a click on an item opens that item's link; a failed call is only logged.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bravatec.videostatus.adapter.AppListAdapter;
import com.bravatec.videostatus.models.AppListModel;
import com.bravatec.videostatus.ui.activity.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainListCallback implements Callback<AppListModel> {

    public final MainActivity activity;

    public MainListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<AppListModel> call, Throwable t) {
        Log.e("API Failed", t.toString());
    }

    @Override
    public void onResponse(Call<AppListModel> call, Response<AppListModel> response) {
        // An error status has no body, and leaves the list unchanged as a failure does.
        if (!response.isSuccessful())
            return;
        this.activity.appListView.setAdapter(new AppListAdapter(activity,
                response.body().getData(),
                (int position)->{
                    // Opens the selected app's link in an external viewer.
                    Intent openTiktok = new Intent(android.content.Intent.ACTION_VIEW);
            // The click reads the same response body again, so position indexes the list handed to
            // the adapter; position 2, for example, opens the third entry's URL.
            openTiktok.setData(Uri.parse(response.body().getData().get(position).getVideoUrl()));
            activity.startActivity(openTiktok);
                } ));
    }
}
