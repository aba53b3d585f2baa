/*
 * Plays a full-screen, vertically paged feed of videos with one player at a time, taken from
 * CatAllVideoActivity.videoAllDataList. init builds the list with a PagerSnapHelper, and the
 * scroll listener turns the scroll offset into a current row index. Each new index releases the
 * old SimpleExoPlayer, builds a looping one for that row's PlayerView and counts toward an
 * interstitial. On downward scrolls that reach the last row, the same listener runs the
 * end-of-list check, or shows an offline dialog when there is no network. The lifecycle callbacks
 * pause, resume and release the player held in the player field, and onPlayerStateChanged shows
 * progressBar while it buffers.
 */
package com.bravatec.videostatus.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.Home_Adapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.BaseActivity;
import com.bravatec.videostatus.utils.Fragment_Data_Send;
import com.bravatec.videostatus.utils.PrefManager;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.nabinbhandari.android.permissions.Permissions;

import app.activity.HomeVideoDownloadPermission;
import app.activity.HomeVideoGestureListener;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class HomeVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    public ProgressBar progressBar;
    public SimpleExoPlayer player;
    public Home_Adapter adapter;
    public ArrayList<VideoListModel.Datum> videoList = new ArrayList<>();
    /**
     * A value of -1 matches no row, so the first onScrolled always builds a player. The refresh
     * listener sets it back to -1 to force a rebuild for the same row.
     */
    public int currentPosition = -1;
    public ImageView swapImage;
    /**
     * Counts row changes since the last interstitial; onScrolled resets it to 0 each time an ad is
     * shown.
     */
    public int adCounter = 0;
    public int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
    public boolean canLoadMore = true;
    /**
     * loadedCount and hasMore are read only by the end-of-list check. The adapter is re-attached
     * only when hasMore is false and videoList holds no more than loadedCount items.
     */
    public int loadedCount = 0;
    public boolean hasMore = true;
    public LinearLayoutManager layoutManager;


    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        super.init();
        progressBar = findViewById(R.id.p_bar);
        PrefManager prefManager = new PrefManager(this);


        RecyclerView recyclerView = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);


        // The flag is cleared before the dialog is shown, so the animated swipe hint appears on
        // the first launch only.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(HomeVideoActivity.this).inflate(R.layout.dlg_swap, null);
            swapImage = view.findViewById(R.id.img_swap);
            Glide.with(HomeVideoActivity.this).asGif().load(R.drawable.right_swap).into(swapImage);
            new SwipeDismissDialog.Builder(this)
                    .setView(view)
                    .build()
                    .show();

        } else {

            new SwipeDismissDialog.Builder(HomeVideoActivity.this)
                    .setLayoutResId(R.layout.raw_full_video_activity)
                    .build();
        }
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);


        // Only VideoListModel.Datum entries are copied, so entries of any other type in the shared
        // list get no row here.
        for (int i = 0; i < CatAllVideoActivity.videoAllDataList.size(); i++) {
            if (CatAllVideoActivity.videoAllDataList.get(i) instanceof VideoListModel.Datum) {
                videoList.add((VideoListModel.Datum) CatAllVideoActivity.videoAllDataList.get(i));
            }
        }
        // Tapping a row's action asks for camera and external-storage permission, and hands the
        // tapped video to HomeVideoDownloadPermission as the result handler.
        adapter = new Home_Adapter(mContext, videoList, (position, videoData, view) -> {
            Permissions.check(
                    HomeVideoActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null,
                    null,
                    new HomeVideoDownloadPermission(HomeVideoActivity.this, videoData));
        });
        // With stable ids, RecyclerView matches rows to the adapter's item ids across
        // notifyDataSetChanged, as onDataSent calls it.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This relies on every row being as tall as the list. For example, an offset of
                // 3900 in a 1920-pixel-high list gives 3900 / 1920 = 2 by integer division, so row
                // 2 becomes current.
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

                if (newPosition != currentPosition) {
                    currentPosition = newPosition;

                    // The old player's listener is removed before it is released, so its last
                    // state changes cannot reach progressBar once the new player owns it.
                    if (player != null) {
                        player.removeListener(HomeVideoActivity.this);
                        player.release();
                    }
                    // newPosition must be a valid index into videoList, and the row's view must
                    // already be laid out for the PlayerView lookup below.
                    VideoListModel.Datum videoData = videoList.get(currentPosition);
                    SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(mContext).build();
                    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(videoData.getVideoUrl()));
                    Log.d("resp", videoData.getVideoUrl());
                    newPlayer.prepare(mediaSource);
                    newPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                    newPlayer.addListener(HomeVideoActivity.this);
                    View currentView = layoutManager.findViewByPosition(currentPosition);


                    PlayerView playerView = currentView.findViewById(R.id.playerview);
                    playerView.setPlayer(newPlayer);
                    newPlayer.setPlayWhenReady(true);
                    player = newPlayer;

                    playerView.setOnTouchListener(new HomeVideoGestureListener(HomeVideoActivity.this, newPlayer));

                    LinearLayout linearLayout = currentView.findViewById(R.id.sound_image_layout);
                    Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
                    linearLayout.startAnimation(rotation);
                    // The threshold comes from the stored COUNTER string, "4" by default. With
                    // that default the fifth row change makes adCounter 5, which is greater than
                    // 4, so an interstitial is shown and the count starts again from 0.
                    if (++adCounter > Integer.parseInt(AppUtility.getString(mContext, "COUNTER", "4"))) {
                        AdUtils.showInterstitial(HomeVideoActivity.this);
                        adCounter = 0;
                    }
                }


                // The end check runs only while scrolling down (dy > 0).
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // visibleItemCount + firstVisibleItem >= totalItemCount means the last row is
                    // on screen. For example, with 10 rows, first visible 9 and 1 visible, 9 + 1
                    // >= 10.
                    if (canLoadMore && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        if (AppUtility.isNetworkAvailable(HomeVideoActivity.this)) {
                            // Cleared so the end check fires once. Only cancelling the offline
                            // dialog sets it back to true.
                            canLoadMore = false;
                            if (!hasMore) {
                                if (videoList.size() <= loadedCount) {
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                        } else {


                            // When offline at the end of the list, a non-cancelable dialog
                            // appears once. "Try again" closes it only once the network is back,
                            // and cancel closes it.
                            canLoadMore = false;
                            Dialog infoDialog = new Dialog(mContext);

                            infoDialog.setContentView(R.layout.
                                    no_internet_dialog);

                            infoDialog.getWindow().setBackgroundDrawable(null);
                            infoDialog.setCancelable(false);
                            // "Try again" keeps the dialog open while the network is still down,
                            // since the dialog cannot be cancelled any other way; once online, it
                            // runs the same check as the online branch.
                            infoDialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                if (AppUtility.isNetworkAvailable(HomeVideoActivity.this)) {
                                    infoDialog.dismiss();
                                    canLoadMore = false;
                                    if (!hasMore) {
                                        if (videoList.size() <= loadedCount) {
                                            recyclerView.setAdapter(adapter);
                                        }
                                    }
                                }
                            });
                            // Setting canLoadMore back to true lets the next downward scroll at
                            // the end run the check again, which can show the dialog again.
                            infoDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                infoDialog.dismiss();
                                canLoadMore = true;
                            });

                            infoDialog.show();

                        }

                    }
                }
            }
        });
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);
        // A pull only makes the next onScrolled build the player again, so the spinner ends at
        // once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPosition = -1;
            swipeRefreshLayout.setRefreshing(false);
        });
        // No player is built here; that waits for onScrolled to report the new offset for the
        // requested row.
        int position = getIntent().getIntExtra("position", 0);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onDataSent(String yourData) {
        // Takes the current row out, puts it back at the same index and then redraws every row, so
        // currentPosition must be a valid index.
        VideoListModel.Datum videoData = videoList.get(currentPosition);
        videoList.remove(currentPosition);
        videoList.add(currentPosition, videoData);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here only; onPause and onStop just pause it, so onResume can
        // restart the same player.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Buffering shows the spinner and ready hides it. Other states leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
