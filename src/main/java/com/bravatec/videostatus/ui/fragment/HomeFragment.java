/*
 * Plays a vertically paged video feed. A PagerSnapHelper settles the list on one full-height item,
 * and whenever the scrolled-to page changes, the previous SimpleExoPlayer is released and a new
 * one is built and bound to that item's PlayerView. loadVideoList appends pages of 50 items. It is
 * started by init, by pull-to-refresh, or by scrolling to the end, and pageOffset, totalRecords,
 * isFirstPage and canLoadMore are shared between the scroll listener and the response callback.
 * The lifecycle methods and setUserVisibleHint pause or resume the current player, and its
 * buffering state drives the progress bar.
 */
package com.bravatec.videostatus.ui.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.Home_Adapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.ApiClient;
import com.bravatec.videostatus.utils.ApiRest;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseFragment;
import com.bravatec.videostatus.utils.Fragment_Data_Send;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements Player.EventListener, Fragment_Data_Send {

    public RecyclerView videoList;

    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;

    /**
     * Holds the last value from setUserVisibleHint. New players start playing only when it is
     * true, and onResume checks it before resuming.
     */
    public boolean isVisibleToUser = true;
    public SwipeRefreshLayout refreshLayout;

    public Home_Adapter homeAdapter;
    public SimpleExoPlayer player;

    public ArrayList<VideoListModel.Datum> videoItems = new ArrayList<>();

    /**
     * Index of the page whose player is bound, or -1 for none. The first onScrolled, which
     * RecyclerView also dispatches after layout with dy 0, then sees page 0 as new and builds a
     * player.
     */
    public int currentPosition = -1;
    public int adCounter = 0, firstVisiblePosition = 0, visibleChildCount = 0, totalItemCount = 0;
    public boolean canLoadMore = true, isFirstPage = true;
    public int totalRecords = 0, pageOffset = 0;


    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }


    /**
     * Clears isFirstPage as soon as a request starts, which lets the scroll listener ask for later
     * pages. Only a successful response advances pageOffset (0, 50, 100), so after an error or
     * failure the next call asks for the same offset again. Every outcome stops the refresh
     * spinner, dismisses the progress dialog and sets canLoadMore back to true.
     */
    public final void loadVideoList() {

        progressDialog.show();
        isFirstPage = false;

        ApiRest apiService = ApiClient.getClient().create(ApiRest.class);
        final Call<VideoListModel> call = apiService.getVideoList(mContext.getPackageName(), String.valueOf(pageOffset), "50", "", "popular", "", deviceID);
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                if (response.isSuccessful()) {
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    pageOffset += 50;
                    canLoadMore = true;

                    // While totalRecords is 0, it is taken from the response's records total. Once
                    // it is nonzero, each later success adds 3, so 120 becomes 123 and then 126.
                    if (totalRecords == 0) {
                        totalRecords = response.body().getRecordsTotal();
                    } else {
                        totalRecords += 3;
                    }

                    videoItems.addAll(response.body().getData());
                    homeAdapter.setUpArray(videoItems);
                } else {
                    // An error status ends the load as a failure does.
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                Log.e("VideoListError", t.toString());
                refreshLayout.setRefreshing(false);
                progressDialog.dismiss();
                canLoadMore = true;
            }
        });

    }


    @Override
    public void init() {

        super.init();

        progressBar = view.findViewById(R.id.p_bar);

        AdUtils.showBanner(getActivity(),
                view.findViewById(R.id.ad_container));

        videoList = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoList);

        homeAdapter = new Home_Adapter(mContext, videoItems, (position, datum, view) ->
                AppUtility.downLoadVideo(getContext(), datum.getVideoUrl(), datum.getName() + datum.getId(), false));
        // Stable ids need the adapter's getItemId to return a fixed id per item. RecyclerView then
        // keeps views matched to items across notifyDataSetChanged.
        homeAdapter.setHasStableIds(true);
        videoList.setAdapter(homeAdapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Each item fills the list's height, so the offset gives the current page
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // With a height of 1920, an offset of 2900 floors to page 1 and 3840 gives page 2.
                // The player is rebuilt only when this result changes, not on every scroll pixel.
                if (newPosition != currentPosition) {
                    currentPosition = newPosition;
                    // Releasing first frees the old player's decoders before another is built.
                    // Removing the listener stops the released player from reporting states to
                    // this fragment.
                    if (player != null) {
                        player.removeListener(HomeFragment.this);
                        player.release();
                    }

                    VideoListModel.Datum videoResult = videoItems.get(currentPosition);

                    // This local player shadows the field until it is stored below. The touch
                    // listener captures this local instance.
                    SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoResult.getVideoUrl()));

                    Log.d("resp", videoResult.getVideoUrl());

                    player.prepare(mediaSource);
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    player.addListener(HomeFragment.this);
                    // findViewByPosition returns null when the item has no attached view, so the
                    // item at currentPosition must be laid out for the lookups that follow.
                    final View view = layoutManager.findViewByPosition(currentPosition);

                    final PlayerView playerView = view.findViewById(R.id.playerview);
                    playerView.setPlayer(player);

                    // Playback starts only when the fragment is visible. Otherwise the player
                    // stays prepared and paused until setUserVisibleHint or onResume starts it.
                    player.setPlayWhenReady(isVisibleToUser);
                    HomeFragment.this.player = player;

                    // Tapping the video toggles playback
                    playerView.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            player.setPlayWhenReady(!player.getPlayWhenReady());
                        }
                        // Returning true consumes every touch, so the PlayerView's own controller
                        // receives none of them.
                        return true;
                    });

                    LinearLayout linearLayout = view.findViewById(R.id.sound_image_layout);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
                    linearLayout.startAnimation(animation);

                    // Counts page changes, including the first binding. With the default COUNTER
                    // of "4", the fifth change exceeds it, shows an interstitial and resets the
                    // count to 0. The stored value must parse as an integer, or parseInt throws
                    // NumberFormatException.
                    adCounter++;
                    if (adCounter > Integer.parseInt(AppUtility.getString(mContext, "COUNTER", "4"))) {
                        AdUtils.showInterstitial(mContext);
                        adCounter = 0;
                    }

                }

                // Load more when scrolling down near the end of the list
                if (dy > 0) {
                    visibleChildCount = videoList.getLayoutManager().getChildCount();
                    totalItemCount = videoList.getLayoutManager().getItemCount();

                    LinearLayoutManager layoutManager = (LinearLayoutManager) videoList.getLayoutManager();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore && (firstVisiblePosition + visibleChildCount) >= totalItemCount) {


                        if (AppUtility.isNetworkAvailable(getActivity())) {
                            canLoadMore = false;
                            // Using <= lets a request go out even when the list holds exactly
                            // totalRecords items.
                            if (!isFirstPage && (videoItems.size() <= totalRecords)) {
                                loadVideoList();
                            }
                        } else {
                            // Try again loads only once the network is back. Cancel ends the
                            // activity along with those below it in the task that share its
                            // affinity.
                            canLoadMore = false;
                            final Dialog dialog = new Dialog(mContext);
                            dialog.setContentView(R.layout.no_internet_dialog);
                            dialog.getWindow().setBackgroundDrawable(null);
                            dialog.setCancelable(false);

                            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                if (AppUtility.isNetworkAvailable(getActivity())) {
                                    dialog.dismiss();
                                    canLoadMore = false;
                                    if (!isFirstPage && (videoItems.size() <= totalRecords)) {
                                        loadVideoList();
                                    }
                                }
                            });
                            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> getActivity().finishAffinity());
                            dialog.show();
                        }

                    }

                }
            }
        });

        refreshLayout = view.findViewById(R.id.swiperefresh);
        refreshLayout.setProgressViewOffset(false, 0, 200);
        refreshLayout.setColorSchemeResources(R.color.colorBlack);
        // Setting currentPosition to -1 makes the next onScrolled treat the page on screen as new,
        // so its player is rebuilt.
        refreshLayout.setOnRefreshListener(() -> {
            currentPosition = -1;
            loadVideoList();
        });

        loadVideoList();

    }


    /**
     * The model argument is not used, and currentPosition must index an item. Reinserting the same
     * object leaves the contents unchanged, so the effect is the full rebind from
     * notifyDataSetChanged.
     */
    @Override
    public void onDataSent(String model) {
        // Re-inserts the current item and refreshes the list
        VideoListModel.Datum videoResult = videoItems.get(currentPosition);
        videoItems.remove(currentPosition);
        videoItems.add(currentPosition, videoResult);
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }


    /**
     * onPause and onStop only pause the player, which keeps its media and position so onResume can
     * continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Only buffering and ready change the progress bar. Other states leave it as it was.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Resumes only when the fragment is visible and the fragment back stack is empty, so a
     * fragment pushed on top keeps the video paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            if (isVisibleToUser && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Stores the hint for players built later and applies it at once to the current one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (player != null) {
            if (isVisibleToUser) {
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }

}
