/*
 * Shows the signed-in user's own uploaded videos in a list, opens a tapped one in MyVideoActivity,
 * and deletes one after a confirmation dialog. init binds the adapter to the shared static list,
 * then either fetches at once or waits behind a non-cancelable no-network dialog. loadVideos
 * replaces the list contents from the profile-video endpoint and switches between the list and the
 * empty-state text. deleteVideo calls the delete endpoint and, on any HTTP response, calls
 * loadVideos again, so the list is rebuilt from the server rather than edited locally.
 */
package com.bravatec.videostatus.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.UserVideosAdapter;
import com.bravatec.videostatus.models.UserVideoModel;
import com.bravatec.videostatus.ui.activity.MyVideoActivity;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVideoFragment extends BaseFragment {
    public RecyclerView videoList;
    public TextView noVideosText;
    /**
     * Static, so every instance of this fragment shares it and it outlives each one. The adapter
     * receives this same object, so clearing or filling it here changes what the adapter shows
     * once it is notified.
     */
    public static ArrayList<UserVideoModel.Datum> videoAllDataList = new ArrayList<>();
    public UserVideosAdapter adapter;

    @Override
    public int getResourcesName() {
        // init looks up rl_video_list and txt_no_found in the inflated view, so a replacement
        // layout must keep both ids.
        return R.layout.fragment_favorite;
    }

    @Override
    public void init() {
        super.init();


        videoList = view.findViewById(R.id.rl_video_list);
        noVideosText = view.findViewById(R.id.txt_no_found);

        // A delete click only opens the confirmation dialog; the request is sent from that
        // dialog's Yes button.
        adapter = new UserVideosAdapter(mContext, videoAllDataList, new UserVideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, UserVideoModel.Datum singleDatum, View view) {
                // The position sent is the adapter position of the tapped row. SINGLE_TOP reuses
                // MyVideoActivity if it is already on top of the task instead of stacking a second
                // copy.
                startActivity(new Intent(mContext, MyVideoActivity.class)
                        .putExtra("vlink", singleDatum.getVideoUrl())
                        .putExtra("ilink", singleDatum.getImage())
                        .putExtra("title", singleDatum.getName())
                        .putExtra("vid", singleDatum.getId().toString())
                        .putExtra("views", singleDatum.getView().toString())
                        .putExtra("created_at", singleDatum.getCreatedAt())
                        .putExtra("category_id", singleDatum.getCategoryId().toString())
                        .putExtra("category_name", singleDatum.getCategory())
                        .putExtra("position", position)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }

            @Override
            public void onItemDeleteClick(int position, UserVideoModel.Datum datum, View view) {
                new AlertDialog.Builder(mContext)
                        .setTitle("Alert")
                        .setMessage("Are you Sure? you want to delete this video, This video permanently delete!!")
                        .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss()).setPositiveButton("Yes", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // deleteVideo is static, so it is handed this fragment to reach its
                            // progress dialog, context and adapter.
                            deleteVideo(MyVideoFragment.this, datum.getId().toString(), position);
                        }).show();
            }
        });

        videoList.setAdapter(adapter);

        // With no connection nothing is requested, and the dialog stays up until a retry finds a
        // network or the user leaves.
        if (AppUtility.isNetworkAvailable(mContext)) {
            loadVideos();
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                // While still offline, a tap on Try again does nothing and the dialog stays open.
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    loadVideos();
                }
            });

            // finishAffinity closes this activity and those below it in the same task, so Cancel
            // leaves the app.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> getActivity().finishAffinity());

            dialog.show();
        }

    }

    public final void loadVideos() {
        progressDialog.show();
        // The stored access_token, or an empty string if none is saved, goes to the client; the
        // videos returned belong to the account it identifies.
        ApiRest apiService = ApiClient.getClient(AppUtility.getString(mContext, "access_token", "")).create(ApiRest.class);

        Call<UserVideoModel> call = apiService.getProfileVideo(mContext.getPackageName());
        call.enqueue(new Callback<UserVideoModel>() {
            @Override
            public void onResponse(Call<UserVideoModel> call, final Response<UserVideoModel> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // The list is cleared only on a successful status, so an error response
                        // keeps what was already shown.
                        videoAllDataList.clear();
                        AdUtils.showInterstitial(mContext);
                        // If the body or its data is missing, the exception is caught below after
                        // the progress dialog is already dismissed, and the views are not updated.
                        videoAllDataList.addAll(response.body().getData());

                        videoList.setVisibility(View.VISIBLE);
                        adapter.setUpArray(videoAllDataList);

                        progressDialog.dismiss();
                        // An empty result hides the list and shows txt_no_found; one or more items
                        // does the reverse.
                        if (videoAllDataList.size() <= 0) {
                            noVideosText.setVisibility(View.VISIBLE);
                            videoList.setVisibility(View.GONE);
                        } else {
                            noVideosText.setVisibility(View.GONE);
                            videoList.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserVideoModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

    public static void deleteVideo(MyVideoFragment fragment, final String id, final int position) {
        fragment.progressDialog.show();
        ApiRest apiService = ApiClient.getClient(AppUtility.getString(fragment.mContext, "access_token", "")).create(ApiRest.class);

        Call<UserVideoModel> call = apiService.deleteVideo(fragment.mContext.getPackageName(), id);
        call.enqueue(new Callback<UserVideoModel>() {
            @Override
            public void onResponse(Call<UserVideoModel> call, final Response<UserVideoModel> response) {
                fragment.progressDialog.dismiss();
                try {
                    // The shared list is emptied and the adapter told before the status is
                    // checked, so the screen stays blank until loadVideos refills it.
                    videoAllDataList.clear();
                    fragment.adapter.notifyDataSetChanged();
                    fragment.adapter.notifyItemRangeChanged(position, videoAllDataList.size());

                    // Only status 200 counts as deleted, but both branches re-fetch, so the list
                    // always ends up matching the server.
                    if (response.code() == 200) {
                        Toast.makeText(fragment.mContext, "Video Delete Successful", Toast.LENGTH_SHORT).show();
                        fragment.loadVideos();
                    } else {
                        fragment.loadVideos();

                        Toast.makeText(fragment.mContext, "Video Not Deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserVideoModel> call, Throwable t) {
                // A network failure reloads nothing, and the list, which was not cleared on this
                // path, keeps its items.
                fragment.progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

}
