/*
 * Shows the videos from VideoListFragment.videoAllDataList in a vertical RecyclerView, where a
 * PagerSnapHelper makes each row snap as one full page. A scroll listener works out the current
 * page from the scroll offset, releases the old SimpleExoPlayer and attaches a new one to that
 * page's PlayerView; it also counts page changes toward an interstitial. The activity registers
 * itself as each player's listener so it can toggle the progress bar, and its onPause, onResume
 * and onDestroy drive the single live player. A download tap goes through a permission check
 * before AllVideoDownloadPermission runs.
 */
package com.bravatec.videostatus.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bravatec.videostatus.ui.fragment.VideoListFragment;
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

import app.activity.AllVideoDownloadPermission;
import app.activity.AllVideoGestureListener;

import java.util.ArrayList;

/**
 * Full-screen pager over the videos of VideoListFragment, opened at the tapped one. One player at
 * a time plays the page snapped into view.
 */
@SuppressLint("ClickableViewAccessibility")
public class AllVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    public ProgressBar progressBar;
    /**
     * This is the only live player. It is replaced and released on every page change, released
     * again in onDestroy, and paused or resumed with the activity.
     */
    public SimpleExoPlayer player;
    public Home_Adapter adapter;
    /**
     * Holds videos only, so its indexes are the page numbers used by the scroll listener and by
     * onDataSent.
     */
    public ArrayList<VideoListModel.Datum> videoList = new ArrayList<>();
    /**
     * -1 means no page is playing yet, so the first onScrolled always builds a player.
     */
    public int currentPosition = -1;
    public ImageView swapImage;
    /**
     * Counts page changes since the last interstitial request and goes back to 0 each time one is
     * requested.
     */
    public int adCounter = 0;
    /**
     * Cleared once the end of the list is reached; only the Cancel button of the offline dialog
     * sets it back, which lets the end check run again.
     */
    public boolean canLoadMore = true;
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

        // The swipe hint shows only the first time.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_swap, null);
            swapImage = view.findViewById(R.id.img_swap);
            Glide.with(this).asGif().load(R.drawable.right_swap).into(swapImage);
            new SwipeDismissDialog.Builder(this).setView(view).build().show();
        }
        // The snap helper settles each fling on exactly one row, which is why dividing the offset
        // by the height gives whole pages.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // Only videos are copied, so the indexes skip the ads of the list.
        for (Object item : VideoListFragment.videoAllDataList) {
            if (item instanceof VideoListModel.Datum) {
                videoList.add((VideoListModel.Datum) item);
            }
        }
        // Each tap asks for CAMERA and WRITE_EXTERNAL_STORAGE, and AllVideoDownloadPermission
        // receives the tapped video as the result handler.
        adapter = new Home_Adapter(mContext, videoList, (position, videoData, view) ->
                Permissions.check(AllVideoActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, null,
                        new AllVideoDownloadPermission(AllVideoActivity.this, videoData)));
        // Stable ids must be set before setAdapter, because RecyclerView refuses the change once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each page fills the list, so the offset divided by the height is the page.
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // For example, a list 1920 pixels high scrolled by 4000 pixels gives page 2
                // through integer division; small drags within page 2 keep the same number, so
                // nothing happens here.
                if (newPosition != currentPosition) {
                    currentPosition = newPosition;
                    // The old player is detached from this activity before release, so none of its
                    // state callbacks reach the progress bar anymore.
                    if (player != null) {
                        player.removeListener(AllVideoActivity.this);
                        player.release();
                    }
                    // The page number indexes videoList directly, which works because that list
                    // contains no ads.
                    VideoListModel.Datum videoData = videoList.get(currentPosition);
                    SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(mContext).build();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoData.getVideoUrl()));
                    Log.d("resp", videoData.getVideoUrl());
                    newPlayer.prepare(mediaSource);
                    // REPEAT_MODE_ALL loops the single video, so the page keeps playing until the
                    // user scrolls away.
                    newPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                    newPlayer.addListener(AllVideoActivity.this);
                    // The player is bound to the PlayerView inside the row now at currentPosition,
                    // which the layout manager finds.
                    View currentView = layoutManager.findViewByPosition(currentPosition);
                    PlayerView playerView = currentView.findViewById(R.id.playerview);
                    playerView.setPlayer(newPlayer);
                    newPlayer.setPlayWhenReady(true);
                    player = newPlayer;
                    // AllVideoGestureListener gets the new player, so its gestures act on the
                    // video of this page.
                    playerView.setOnTouchListener(new AllVideoGestureListener(AllVideoActivity.this, newPlayer));
                    LinearLayout soundLayout = currentView.findViewById(R.id.sound_image_layout);
                    soundLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation));
                    // An interstitial follows once the count of page changes exceeds COUNTER.
                    if (++adCounter > Integer.parseInt(AppUtility.getString(mContext, "COUNTER", "4"))) {
                        // For example, with COUNTER at 4, the fifth page change makes adCounter 5,
                        // which is greater than 4, so an interstitial is requested and the count
                        // resets; the first page built after opening counts as a change too.
                        AdUtils.showInterstitial(AllVideoActivity.this);
                        adCounter = 0;
                    }
                }
                // At the end of the list while offline, the no-internet dialog shows.
                if (dy > 0 && canLoadMore && layoutManager.findLastVisibleItemPosition() >= videoList.size() - 1) {
                    if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = false;
                        // The dialog cannot be cancelled, so only its buttons close it, and
                        // clearing the window background lets the custom layout draw its own
                        // frame.
                        Dialog infoDialog = new Dialog(mContext);
                        infoDialog.setContentView(R.layout.no_internet_dialog);
                        infoDialog.getWindow().setBackgroundDrawable(null);
                        infoDialog.setCancelable(false);
                        // Try again closes the dialog only when the network is back, and it leaves
                        // the end-of-list check switched off.
                        infoDialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                            if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                                infoDialog.dismiss();
                                canLoadMore = false;
                            }
                        });
                        // Cancel closes the dialog and re-arms the check, so the next downward
                        // scroll at the end shows the dialog again if the device is still offline.
                        infoDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                            infoDialog.dismiss();
                            canLoadMore = true;
                        });
                        infoDialog.show();
                    }
                }
            }
        });
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // The spinner travels from offset 0 to 200 pixels as the user pulls.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh only resets currentPosition, so the next onScrolled treats the page as new
            // and rebuilds its player; no data is fetched.
            currentPosition = -1;
            swipeRefreshLayout.setRefreshing(false);
        });
        // The list opens at the index passed in the "position" extra, or at the first page when
        // the extra is absent.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
    }

    /**
     * currentPosition must already hold a valid page, which means a player has been built at least
     * once before this is called.
     */
    @Override
    public void onDataSent(String yourData) {
        // Removing and reinserting the current video rebinds its page.
        VideoListModel.Datum videoData = videoList.get(currentPosition);
        videoList.remove(currentPosition);
        videoList.add(currentPosition, videoData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the buffering and ready states change the bar; idle and ended leave it as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause only toggle playWhenReady, so the player keeps its buffer and position
        // across a pause.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Only the last player is still alive here, because every earlier one was released on
            // its page change.
            player.release();
        }
    }
}
