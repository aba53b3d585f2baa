/*
 * Shows an endless grid of popular videos fetched 50 at a time, with native ads mixed in between
 * them. init clears the shared lists, adds a scroll listener that asks for the next page near the
 * end of the grid, and starts the first load. loadNextPage appends each page to videoAllDataList
 * and stages it in videoTempDataList, then goes to loadNativeAds when ads are configured or
 * straight to mergeAndShow. mergeAndShow interleaves any loaded ads and appends the batch to
 * videoNativeDataList, the list the adapter displays. canLoadMore blocks the scroll trigger while
 * a page is loading.
 */
package com.bravatec.videostatus.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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

public class RandomFragment extends BaseFragment {

    public RecyclerView videoList;
    public VideoListAdapter adapter;
    /**
     * The displayed list of videos and ad objects in screen order, so indexes here count ads too.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Holds only the page being processed; it is cleared on each successful response and receives
     * that page's ads in mergeAndShow.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    /**
     * All loaded videos in order, without ads; the click handler finds the tapped video's index
     * here and sends it as position.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public AdLoader adLoader;
    public int firstVisiblePosition = 0;
    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    /**
     * Cleared when a load is triggered and set again when a response or failure arrives, so
     * scrolling during a load starts nothing. If a trigger finds every record loaded, it stays
     * false and later scrolls request nothing more.
     */
    public boolean canLoadMore = true;
    /**
     * Set from the first page's recordsTotal, then raised by NATIVE_COUNTER whenever an ad batch
     * ends on a loaded ad, so it is comparable with videoNativeDataList's size. For example, 120
     * records and a counter of 5 give 125 after the first page with ads.
     */
    public int totalRecords = 0;
    /**
     * Server offset. It advances by 50 per page; it counts videos only, not ads.
     */
    public int offset = 0;

    /**
     * Cleared by loadNextPage, so scroll-triggered loads happen only after the initial load has
     * started.
     */
    public boolean isFirstPage = true;

    public RandomFragment() {

    }

    /**
     * init reads both values back with getArguments, so an instance built another way must supply
     * the same keys.
     */
    public static RandomFragment newInstance(String type, String order) {
        RandomFragment fragment = new RandomFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void init() {
        super.init();

        String category = getArguments().getString("type");
        final String order = getArguments().getString("order");

        AdUtils.showBanner(getActivity(), view.findViewById(R.id.ad_container));
        // The lists are static, so leftovers from an earlier instance are dropped here;
        // videoTempDataList is cleared by loadNextPage before each use instead.
        videoNativeDataList.clear();
        videoAllDataList.clear();

        videoList = view.findViewById(R.id.rl_video_list);
        view.findViewById(R.id.btn_back).setOnClickListener(view -> getActivity().finish());
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = videoList.getLayoutManager().getChildCount();
                    totalItemCount = videoList.getLayoutManager().getItemCount();

                    GridLayoutManager layoutManager = (GridLayoutManager) videoList.getLayoutManager();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    //do pagination.. i.e. fetch new data
                    if (canLoadMore) {
                        // True once the last child on screen reaches the final item. For example,
                        // first visible 40 with 15 children and 55 items gives 40 + 15 >= 55, so a
                        // page is requested.
                        if (firstVisiblePosition + visibleItemCount >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                canLoadMore = false;
                                // Compares the ad-inclusive list with the ad-adjusted totalRecords
                                // to decide whether more videos remain.
                                if (!isFirstPage && videoNativeDataList.size() < totalRecords) {
                                    loadNextPage();
                                }

                            } else {
                                canLoadMore = false;
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        canLoadMore = false;
                                        if (!isFirstPage && videoNativeDataList.size() < totalRecords) {
                                            loadNextPage();
                                        }
                                    }
                                });

                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> getActivity().finishAffinity());

                                dialog.show();
                            }

                        }
                    }

                }
            }
        });

        // The adapter reports a display position, which counts ads, and the cast below expects a
        // video row there.
        adapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {

            VideoListModel.Datum singleDatum = (VideoListModel.Datum) videoNativeDataList.get(position);

            // Removes ad objects from the video-only list so the cast in the next loop meets only
            // videos.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd) {
                    videoAllDataList.remove(i);
                }
            }

            // Finds the tapped video's index among videos alone by matching id. With ads at 0 and
            // 11, display position 12 becomes 10; if no id matches, pos stays 0.
            int pos = 0;
            for (int i = 0; i < videoAllDataList.size(); i++) {
                VideoListModel.Datum datum = (VideoListModel.Datum) videoAllDataList.get(i);
                if (datum.getId().equals(singleDatum.getId())) {
                    pos = i;
                }
            }

            startActivity(new Intent(mContext, AllVideoActivity.class)
                    .putExtra("vlink", singleDatum.getVideoUrl())
                    .putExtra("ilink", singleDatum.getImage())
                    .putExtra("title", singleDatum.getName())
                    .putExtra("vid", singleDatum.getId().toString())
                    .putExtra("views", singleDatum.getView().toString())
                    .putExtra("created_at", singleDatum.getCreatedAt())
                    .putExtra("category_id", singleDatum.getCategoryId().toString())
                    .putExtra("category_name", singleDatum.getCategory())
                    .putExtra("position", pos)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        videoList.setAdapter(adapter);
        // The request is asynchronous, so canLoadMore is cleared here before its callback runs and
        // sets it back to true.
        if (AppUtility.isNetworkAvailable(mContext)) {
            loadNextPage();
            canLoadMore = false;
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    loadNextPage();
                    canLoadMore = false;
                }
            });

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> getActivity().finishAffinity());

            dialog.show();
        }
    }

    public final void loadNextPage() {
        progressDialog.show();
        isFirstPage = false;
        // Unlike MyVideoFragment, no access token is passed; the request carries the package name,
        // offset, page size 50, "popular" and deviceID.
        ApiRest apiService = ApiClient.getClient().create(ApiRest.class);
        Call<VideoListModel> call = apiService.getVideoList(mContext.getPackageName(), String.valueOf(offset), "50", "", "popular", "", deviceID);

        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, final Response<VideoListModel> response) {
                try {
                    if (response.isSuccessful()) {
                        AdUtils.showInterstitial(mContext);
                        // The next request starts after this page; for example, the second page is
                        // asked for with offset 50.
                        offset += 50;
                        videoTempDataList.clear();
                        canLoadMore = true;
                        // Only the first successful page sets the total; later values from the
                        // server are ignored.
                        if (totalRecords == 0) {
                            totalRecords = response.body().getRecordsTotal();
                        }
                        videoTempDataList.addAll(response.body().getData());
                        videoAllDataList.addAll(videoTempDataList);

                        // Ads are requested only when a GOOGLE_NATIVE unit id is stored and
                        // NATIVE_COUNTER is above zero; otherwise the page is shown without ads.
                        if (!AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                            if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                                loadNativeAds(RandomFragment.this);
                            } else {
                                mergeAndShow();
                            }
                        } else {
                            mergeAndShow();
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
                Log.e("VideoListError", t.toString());
                progressDialog.dismiss();
                canLoadMore = true;
            }
        });
    }

    public static void loadNativeAds(RandomFragment fragment) {
        // Ads from the previous page are dropped, so each page is mixed only with its own batch.
        fragment.nativeAds.clear();
        fragment.adLoader = new AdLoader.Builder(fragment.mContext, AppUtility.getString(fragment.mContext, "GOOGLE_NATIVE", ""))
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    // A native ad loaded successfully, check if the ad loader has finished loading
                    // and if so, insert the ads into the list.
                    fragment.nativeAds.add(unifiedNativeAd);
                    // isLoading turns false once the whole requested batch has completed, so the
                    // merge runs from whichever callback arrives last, success or failure.
                    if (!fragment.adLoader.isLoading()) {
                        // Counting the ads here keeps totalRecords comparable with the size of
                        // videoNativeDataList, which includes ads. The server offset counts videos
                        // only, so it stays.
                        fragment.totalRecords += Integer.parseInt(AppUtility.getString(fragment.mContext, "NATIVE_COUNTER", "0"));
                        fragment.mergeAndShow();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        if (!fragment.adLoader.isLoading()) {
                            fragment.mergeAndShow();
                        }
                    }
                }).build();

        // Load the Native ads.
        fragment.adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(fragment.getContext(), "NATIVE_COUNTER", "5")));
    }

    public final void mergeAndShow() {
        int distance;
        if (nativeAds.size() > 0) {
            // Spreads the ads evenly over the page. For example, 50 videos and 5 ads give 50 / 5 +
            // 1 = 11, so ads land at indexes 0, 11, 22, 33 and 44, each followed by ten videos,
            // for 55 rows.
            distance = videoTempDataList.size() / nativeAds.size() + 1;
        } else {
            // With no ads, the page is appended as it is and the method returns early.
            videoNativeDataList.addAll(videoTempDataList);
            videoList.setVisibility(View.VISIBLE);
            adapter.setUpArray(videoNativeDataList);
            progressDialog.dismiss();
            return;
        }
        int k = 0;
        for (UnifiedNativeAd nativeAd : nativeAds) {
            // Each insert shifts the later items and k counts positions in the growing list, so
            // each ad lands exactly distance rows after the previous one.
            videoTempDataList.add(k, nativeAd);
            k = k + distance;
        }

        // Appending rather than replacing keeps earlier pages and their ads in place; setUpArray
        // then gives the adapter the full list.
        videoNativeDataList.addAll(videoTempDataList);

        videoList.setVisibility(View.VISIBLE);
        adapter.setUpArray(videoNativeDataList);
        progressDialog.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
