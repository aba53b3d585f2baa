/*
 * Shows a paged grid of videos fetched from the server 50 at a time and mixes native ads into each
 * page before handing the combined list to the adapter. init reads the type and order arguments,
 * wires the scroll listener and click handler, and starts the first load, or shows a retry dialog
 * when offline. loadVideos puts the new page in videoTempDataList, then calls displayVideos
 * directly or through loadNativeAds, whose callbacks call it once the ad loader finishes.
 * canLoadMore is cleared when a load starts and set again when a response or failure arrives, so
 * scrolling fires one request at a time. The three lists are static, so every instance shares
 * them.
 */
package com.bravatec.videostatus.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.VideoListAdapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.ui.activity.AllVideoActivity;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;

    /**
     * Rows the adapter shows, videos and ad objects together, grown page by page; init clears it.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Holds only the page being merged; cleared on each successful response before the new data
     * goes in.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    /**
     * Videos fetched so far, added before displayVideos inserts ads; the click handler searches it
     * for the clicked id.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Refreshed in onScrolled on downward scrolls to detect reaching the end of the grid.
     */
    public int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
    public boolean canLoadMore = true;
    /**
     * totalRecords is the row limit for paging and startIndex is the server offset, advanced by 50
     * per successful page.
     */
    public int totalRecords = 0, startIndex = 0;
    /**
     * Stays true until loadVideos runs; the scroll listener loads more only after that.
     */
    public boolean isFirstLoad = true;
    public AdLoader adLoader;
    /**
     * Replaced in init by the "type" and "order" arguments.
     */
    public String videoType = "view", sortOrder = "asc";

    /**
     * Stores type and order under the keys init reads back.
     */
    public static VideoListFragment newInstance(String type, String orderType) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("order", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests up to NATIVE_COUNTER native ads for the page just fetched and drops the ads from
     * the previous page first. The page is shown once, when the loader stops loading. A
     * non-numeric NATIVE_COUNTER throws NumberFormatException inside these callbacks, where the
     * try in loadVideos does not catch it.
     */
    public static void loadNativeAds(VideoListFragment fragment) {
        fragment.nativeAds.clear();

        // The ad unit id is the stored GOOGLE_NATIVE string; loadVideos comes here only when it is
        // not blank.
        AdLoader.Builder builder = new AdLoader.Builder(fragment.mContext, AppUtility.getString(fragment.mContext, "GOOGLE_NATIVE", ""));
        fragment.adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // A native ad loaded successfully, check if the ad loader has finished loading
            // and if so, insert the ads into the list.
            fragment.nativeAds.add(unifiedNativeAd);
            if (!fragment.adLoader.isLoading()) {
                // totalRecords grows by NATIVE_COUNTER because the scroll check compares it with
                // videoNativeDataList.size(), and that size counts ad rows. The server offset
                // counts videos only, so it stays.
                fragment.totalRecords += Integer.parseInt(AppUtility.getString(fragment.mContext, "NATIVE_COUNTER", "0"));
                fragment.displayVideos();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A native ad failed to load: once the loader has finished, show the videos with
                // the ads loaded so far.
                if (!fragment.adLoader.isLoading()) {
                    fragment.totalRecords += Integer.parseInt(AppUtility.getString(fragment.mContext, "NATIVE_COUNTER", "0"));
                    fragment.displayVideos();
                }
            }
        }).build();
        // loadVideos calls this only after NATIVE_COUNTER parsed as a positive number, so the "5"
        // fallback applies only if the value is gone by now.
        fragment.adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(fragment.getContext(), "NATIVE_COUNTER", "5")));
    }

    /**
     * Appends the current page to the displayed list, hands it to the adapter and dismisses the
     * progress dialog.
     */
    public final void displayVideos() {
        // Without ads the page is appended unchanged.
        if (nativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);

            recyclerView.setVisibility(View.VISIBLE);
            adapter.setUpArray(videoNativeDataList);
            progressDialog.dismiss();
            return;
        }
        // Spread the native ads evenly through the new page of videos
        int offset = (videoTempDataList.size() / nativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : nativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }

        // Appending keeps earlier pages at their positions in the grid.
        videoNativeDataList.addAll(videoTempDataList);

        recyclerView.setVisibility(View.VISIBLE);
        adapter.setUpArray(videoNativeDataList);
        progressDialog.dismiss();
    }

    /**
     * Shows the progress dialog and requests 50 videos starting at startIndex.
     */
    public final void loadVideos() {
        progressDialog.show();
        isFirstLoad = false;
        ApiRest apiService = ApiClient.getClient().create(ApiRest.class);
        Call<VideoListModel> call;
        // The trending type uses its own endpoint with empty category and order; any other type is
        // sent as the order column with sortOrder and the device id.
        if (videoType.equalsIgnoreCase("trending_video"))
            call = apiService.getTrVideoList(mContext.getPackageName(), String.valueOf(startIndex), String.valueOf(50), "", "", "");
        else
            call = apiService.getVideoList(mContext.getPackageName(), String.valueOf(startIndex), String.valueOf(50), "", videoType, sortOrder, deviceID);

        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                try {
                    if (response.isSuccessful()) {
                        AdUtils.showInterstitial(mContext);
                        // The offset moves only on success, so a failed request asks for the same
                        // page again.
                        startIndex += 50;
                        videoTempDataList.clear();
                        canLoadMore = true;

                        // Only the first response sets the total; afterwards totalRecords is
                        // nonzero because ad counts were added to it.
                        if (totalRecords == 0) {
                            totalRecords = response.body().getRecordsTotal();
                        }
                        videoTempDataList.addAll(response.body().getData());
                        videoAllDataList.addAll(videoTempDataList);
                        // Ads are requested only when an ad unit is set and NATIVE_COUNTER is
                        // positive; otherwise the page shows at once.
                        if (!AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                            if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                                loadNativeAds(VideoListFragment.this);
                            } else {
                                displayVideos();
                            }
                        } else {
                            displayVideos();
                        }
                    } else {
                        // An error status ends the load as a failure does.
                        progressDialog.dismiss();
                        canLoadMore = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                // A network failure frees paging so the next scroll to the end retries.
                Log.e("VideoListError", t.toString());
                progressDialog.dismiss();
                canLoadMore = true;
            }
        });
    }

    @Override
    public void init() {
        super.init();

        videoType = getArguments().getString("type");
        sortOrder = getArguments().getString("order");
        RelativeLayout relativeLayout = view.findViewById(R.id.ad_container);
        AdUtils.showBanner(getActivity(), relativeLayout);
        // Clearing the static lists keeps a new fragment from showing pages loaded by an earlier
        // one.
        videoNativeDataList.clear();
        videoAllDataList.clear();

        recyclerView = view.findViewById(R.id.rl_video_list);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> getActivity().finish());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger loading.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // The cast needs the RecyclerView to use a GridLayoutManager, otherwise it
                    // throws ClassCastException.
                    firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // Example: first visible 40 plus 10 visible reaches 50 items, so the end is
                    // reached.
                    if (canLoadMore && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (AppUtility.isNetworkAvailable(mContext)) {
                            canLoadMore = false;
                            // Paging stops once the displayed rows reach totalRecords, e.g. 120
                            // from the server, then 55 rows and a total of 125 after a page of 50
                            // videos and 5 ads.
                            if (!isFirstLoad && videoNativeDataList.size() < totalRecords)
                                loadVideos();
                        } else {
                            // Clearing canLoadMore keeps further scrolls from stacking more
                            // dialogs.
                            canLoadMore = false;
                            Dialog nDialog = new Dialog(mContext);
                            nDialog.setContentView(R.layout.no_internet_dialog);
                            nDialog.getWindow().setBackgroundDrawable(null);
                            nDialog.setCancelable(false);
                            // The dialog stays open until the network is back.
                            nDialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                if (AppUtility.isNetworkAvailable(mContext)) {
                                    nDialog.dismiss();
                                    canLoadMore = false;
                                    if (!isFirstLoad && videoNativeDataList.size() < totalRecords)
                                        loadVideos();
                                }
                            });
                            // Cancel closes every activity in the task.
                            nDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> getActivity().finishAffinity());
                            nDialog.show();
                        }
                    }
                }
            }
        });

        // Clicks open AllVideoActivity with the tapped video's details.
        adapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {
            VideoListModel.Datum obj = (VideoListModel.Datum) videoNativeDataList.get(position);

            // Drops UnifiedNativeAd entries so the Datum casts below see videos only.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd)
                    videoAllDataList.remove(i);
            }
            // lastid is the index in the video-only list of the clicked id, the last match if
            // repeated, 0 if none; it is sent as "position".
            int lastid = 0;
            for (int i = 0; i < videoAllDataList.size(); i++) {
                VideoListModel.Datum all = (VideoListModel.Datum) videoAllDataList.get(i);
                if (all.getId().equals(obj.getId()))
                    lastid = i;
            }

            startActivity(new Intent(mContext, AllVideoActivity.class)
                    .putExtra("vlink", obj.getVideoUrl()).putExtra("ilink", obj.getImage())
                    .putExtra("title", obj.getName()).putExtra("vid", obj.getId().toString())
                    .putExtra("views", obj.getView().toString()).putExtra("created_at", obj.getCreatedAt())
                    .putExtra("category_id", obj.getCategoryId().toString()).putExtra("category_name", obj.getCategory())
                    .putExtra("position", lastid).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        recyclerView.setAdapter(adapter);

        // canLoadMore is cleared after the call because enqueue returns at once and the callback
        // sets it again later.
        if (AppUtility.isNetworkAvailable(mContext)) {
            loadVideos();
            canLoadMore = false;
        } else {
            Dialog nDialog = new Dialog(mContext);
            nDialog.setContentView(R.layout.no_internet_dialog);
            nDialog.getWindow().setBackgroundDrawable(null);
            nDialog.setCancelable(false);
            nDialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    nDialog.dismiss();
                    loadVideos();
                    canLoadMore = false;
                }
            });
            nDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> getActivity().finishAffinity());
            nDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getResourcesName() {
        // Layout resource for this fragment's view.
        return R.layout.videolist_fragment;
    }
}
