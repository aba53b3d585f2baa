/*
 * Shows a video's view count in the given TextView when the Retrofit reply arrives. A failure is
 * only logged and leaves the text unchanged.
 */
package app.list;

import android.util.Log;
import android.widget.TextView;

import com.bravatec.videostatus.adapter.Home_Adapter;
import com.bravatec.videostatus.models.DataModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewCountCallback implements Callback<DataModel> {

    public final TextView views;

    public HomeViewCountCallback(Home_Adapter adapter, TextView views) {
        this.views = views;
    }

    @Override
    public void onFailure(Call<DataModel> call, Throwable t) {
        Log.e("VideoListError", t.toString());
    }

    @Override
    public void onResponse(Call<DataModel> call, Response<DataModel> response) {
        // Any exception here, for example from a missing body, is printed and the text stays as it
        // was.
        try {

            if (!response.body().getStatus().equalsIgnoreCase("error")){
                // The data gets a suffix added, so data 57 is shown as 57 Views.
                views .setText(response.body().getData()+" Views");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
