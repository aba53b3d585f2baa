/*
 * Shows one category's videos (the "catId" extra) in a grid, loaded from the API in pages of 50,
 * with native ads mixed into each page. init sets up the banner, the end-of-list scroll listener
 * and the adapter, then starts the first fetch or shows a no-internet dialog. fetchVideos puts the
 * returned page in videoTempDataList and videoAllDataList. It then either starts an AdLoader,
 * whose onNativeAdLoaded waits until loading ends, or calls updateVideoList directly.
 * updateVideoList appends the page, with any ads, to videoNativeDataList, which backs the adapter.
 * The lists are static, so they outlive one instance, and init empties two of them.
 */
package com.bravatec.videostatus.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.VideoListAdapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.activity.CatNativeAdListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatAllVideoActivity extends BaseActivity {

    public RecyclerView videoListView;
    /**
     * Display list handed to the adapter: videos and ads in shown order, grown only by
     * updateVideoList; its size is what the scroll check compares with totalRecords.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Holds only the latest page; cleared on each successful response and gets the ads inserted
     * before it is merged into the display list.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    public VideoListAdapter videoAdapter;
    /**
     * Every fetched video in load order, with no ads added by fetchVideos; the click handler finds
     * the tapped video's index here.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    /**
     * Ads for the page being loaded; cleared before each AdLoader starts and read by
     * updateVideoList once loading ends.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public AdLoader adLoader;
    /**
     * fetchAllowed blocks new requests while one is in flight or the no-internet dialog is up. It
     * goes false when a request starts and back to true when it ends.
     */
    public boolean isFirstPage = true, fetchAllowed = true;
    /**
     * pageOffset is the server offset, 50 more after each successful response; totalRecords stays
     * 0 until the first response sets it.
     */
    public int firstVisibleItem = 0, visibleChildCount = 0, totalItemCount = 0, totalRecords = 0, pageOffset = 0;




    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void init() {
        super.init();

        AdUtils.showBanner(CatAllVideoActivity.this,findViewById(R.id.ad_container));

        videoNativeDataList.clear();
        videoAllDataList.clear();
        videoListView = findViewById(R.id.rl_video_list);

        findViewById(R.id.btn_back).setOnClickListener(view -> finish());

        videoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward ones skip the
                // check.
                if (dy > 0) //check for scroll down
                {
                    visibleChildCount = videoListView.getLayoutManager().getChildCount();
                    totalItemCount = videoListView.getLayoutManager().getItemCount();
                    firstVisibleItem = ((GridLayoutManager) videoListView.getLayoutManager()).findFirstVisibleItemPosition();
                    // End reached when the visible rows reach the last item, e.g. 6 children from
                    // first index 44 of 50 items gives 50 >= 50.
                    if (fetchAllowed)
                        if ((visibleChildCount + firstVisibleItem) >= totalItemCount)
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                fetchAllowed = false;
                                // isFirstPage is false once any fetch has started, and the size
                                // check stops paging once the display list holds totalRecords
                                // items.
                                if (!isFirstPage && videoNativeDataList.size() < totalRecords)
                                    fetchVideos();
                            } else {
                                fetchAllowed = false;
                                // The dialog can't be cancelled by back or outside taps, so one of
                                // its two buttons must close it; Cancel allows fetching again.
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v ->
                                {
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        fetchAllowed = false;
                                        if (!isFirstPage && videoNativeDataList.size() < totalRecords)
                                            fetchVideos();
                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                    dialog.dismiss();
                                    fetchAllowed = true;
                                });
                                dialog.show();
                            }
                }
            }
        });

        // The tapped item is cast to Datum, so a ClassCastException is thrown if the position
        // holds an ad.
        videoAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {
            VideoListModel.Datum model = (VideoListModel.Datum) videoNativeDataList.get(position);

            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd)
                    videoAllDataList.remove(i);
            }
            // pos stays 0 when no id matches, and the last match wins if an id occurs twice.
            int pos = 0;
            for (int j = 0; j < videoAllDataList.size(); j++) {
                if (((VideoListModel.Datum) videoAllDataList.get(j)).getId().equals(model.getId()))
                    pos = j;
            }
            // Ids, view counts and category id go as strings; SINGLE_TOP reuses HomeVideoActivity
            // if it is already on top.
            startActivity(new Intent(mContext, HomeVideoActivity.class)
                    .putExtra("vlink", model.getVideoUrl())
                    .putExtra("ilink", model.getImage())
                    .putExtra("title", model.getName())
                    .putExtra("vid", model.getId().toString())
                    .putExtra("views", model.getView().toString())
                    .putExtra("created_at", model.getCreatedAt())
                    .putExtra("category_id", model.getCategoryId().toString())
                    .putExtra("category_name", model.getCategory())
                    .putExtra("position",pos)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        videoListView.setAdapter(videoAdapter);
        // fetchAllowed is set after enqueueing, but Retrofit delivers the callback later on the
        // main thread, so it is still false until the response arrives.
        if (AppUtility.isNetworkAvailable(mContext)) {
            fetchVideos();
            fetchAllowed = false;
        } else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    fetchVideos();
                    fetchAllowed = false;
                }
            });
            // Cancelling here leaves the grid empty with fetching allowed, so a later downward
            // scroll to the end can retry.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }

    public final void updateVideoList() {
        // No ads loaded for this page, so the page is appended unchanged.
        if (nativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            videoListView.setVisibility(View.VISIBLE);
            videoAdapter.setUpArray(videoNativeDataList);
            progressDialog.dismiss();
            return;
        }
        // spread the loaded native ads evenly through the new page
        int j = 0, offset = (videoTempDataList.size() / nativeAds.size()) + 1;
        for (UnifiedNativeAd ads : nativeAds) {
            videoTempDataList.add(j, ads);
            j += offset;
        }
        videoNativeDataList.addAll(videoTempDataList);
        videoListView.setVisibility(View.VISIBLE);
        // The adapter receives the whole display list each time, not just the new page.
        videoAdapter.setUpArray(videoNativeDataList);
        progressDialog.dismiss();
    }

    /**
     * Called once per ad; the page is merged only after the last ad of the batch, when the loader
     * reports it is no longer loading.
     */
    public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        this.nativeAds.add(nativeAd);
        if (!adLoader.isLoading()) {
            // totalRecords grows by NATIVE_COUNTER, not by the number of ads that actually loaded.
            // The server offset counts videos only, so it stays. parseInt throws if the stored
            // value is not an integer.
            totalRecords=totalRecords+Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER","0"));
            updateVideoList();
        }
    }

    public final void fetchVideos() {
        // The progress dialog is closed by updateVideoList or by either failure path.
        progressDialog.show();
        isFirstPage = false;
        ApiRest client = ApiClient.getClient().create(ApiRest.class);
        // Requests 50 items at pageOffset for this category, passing deviceID along.
        Call<VideoListModel> call = client.getVideoList("com.videostatussaver.fullscreenvideostatus",String.valueOf(pageOffset),"50",getIntent().getStringExtra("catId"),"","",deviceID);
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                // An interstitial is attempted on every response, including error statuses.
                AdUtils.showInterstitial(mContext);
                // An error status has no body: it ends the request as a failure does.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    fetchAllowed = true;
                    return;
                }
                // The offset moves by the page size, independent of how many items the page
                // returned.
                pageOffset=pageOffset+50;
                videoTempDataList.clear();
                fetchAllowed=true;

                // Only the first response sets the total; later ones keep it, so ads added to
                // totalRecords are not overwritten.
                if(totalRecords==0)
                {
                    totalRecords=response.body().getRecordsTotal();
                }
                videoTempDataList.addAll(response.body().getData());
                videoAllDataList.addAll(videoTempDataList);

                // Native ads are loaded only when GOOGLE_NATIVE is set (non-blank) and
                // NATIVE_COUNTER is above 0; otherwise the page is shown at once.
                if (!AppUtility.getString(mContext,"GOOGLE_NATIVE","").trim().isEmpty()) {
                    int NATIVE_COUNTER = Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0"));
                    if (NATIVE_COUNTER > 0) {
                        nativeAds.clear();
                        // Each loaded ad arrives through onNativeAdLoaded; CatNativeAdListener
                        // gets this activity.
                        adLoader = new AdLoader.Builder(mContext, AppUtility.getString(mContext,"GOOGLE_NATIVE","")).forUnifiedNativeAd(CatAllVideoActivity.this::onNativeAdLoaded)
                                .withAdListener(new CatNativeAdListener(CatAllVideoActivity.this))
                                .build();
                        // Asks for NATIVE_COUNTER ads in one request.
                        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(CatAllVideoActivity.this,"NATIVE_COUNTER","5")));
                    } else {
                        updateVideoList();
                    }
                } else {
                    updateVideoList();
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                // The page is not added; the next scroll to the end may ask for it again.
                Log.e("VideoListError", t.toString());
                progressDialog.dismiss();
                fetchAllowed = true;
            }
        });
    }
}
