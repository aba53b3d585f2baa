/*
 * Fetches videos through getLikeVideoList into a static list, shows them with VideoListAdapter,
 * and opens FavoriteVideoActivity with the tapped item's fields. init binds the views and adapter
 * and starts a load, and onResume starts another load each time the fragment resumes. The response
 * callback replaces the list contents and switches between the list and the empty-state text.
 */
package com.bravatec.videostatus.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.VideoListAdapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.ui.activity.FavoriteVideoActivity;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends BaseFragment {

    public RecyclerView videoList;
    public TextView emptyText;

    public VideoListAdapter videoAdapter;
    /**
     * The list is static, so every instance of this fragment shares it and it outlives any single
     * one. The adapter, the click handler and the callback all read or refill this same object.
     */
    public static ArrayList<Object> favVideoDataList = new ArrayList<>();

    @Override
    public int getResourcesName() {
        return R.layout.fragment_favorite;
    }

    /**
     * Passes "100" and deviceID twice, with empty strings for the other arguments. Both callbacks
     * dismiss the progress dialog. A failure leaves the previous list and visibility unchanged.
     */
    public final void loadLikedVideos() {

        progressDialog.show();
        ApiRest mService = ApiClient.getClient().create(ApiRest.class);
        final Call<VideoListModel> call = mService.getLikeVideoList(mContext.getPackageName(), "",
                "100", "",
                "", "", deviceID, deviceID);

        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    favVideoDataList.clear();
                    favVideoDataList.addAll(response.body().getData());
                    videoAdapter.setUpArray(favVideoDataList);
                    videoList.setVisibility(favVideoDataList.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyText.setVisibility(favVideoDataList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });

    }


    @Override
    public void init() {
        super.init();

        videoList = view.findViewById(R.id.rl_video_list);
        emptyText = view.findViewById(R.id.txt_no_found);

        videoAdapter = new VideoListAdapter(mContext, favVideoDataList, R.layout.row_video_list, (position) -> {

            // The list is typed as Object, so each element must be a VideoListModel.Datum for this
            // cast. getId, getView and getCategoryId must also be non-null, since toString is
            // called on them.
            VideoListModel.Datum videoModel = (VideoListModel.Datum) favVideoDataList.get(position);
            startActivity(new Intent(mContext, FavoriteVideoActivity.class)
                    .putExtra("vid", videoModel.getId().toString())
                    .putExtra("vlink", videoModel.getVideoUrl())
                    .putExtra("ilink", videoModel.getImage())
                    .putExtra("title", videoModel.getName())
                    .putExtra("views", videoModel.getView().toString())
                    .putExtra("created_at", videoModel.getCreatedAt())
                    .putExtra("category_id", videoModel.getCategoryId().toString())
                    .putExtra("category_name", videoModel.getCategory())
                    .putExtra("position", position)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

        });

        videoList.setAdapter(videoAdapter);

        loadLikedVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLikedVideos();
        // These run before the request above returns, so they reflect the list as it was. The
        // callback sets them again once data arrives.
        emptyText.setVisibility(favVideoDataList.isEmpty() ? View.VISIBLE : View.GONE);
        videoList.setVisibility(favVideoDataList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
