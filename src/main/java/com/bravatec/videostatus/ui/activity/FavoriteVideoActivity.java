/*
 * Shows the favourite videos full-screen, one per page in a snapping vertical list, starting at
 * the "position" extra. The videos come from the Datum entries of
 * FavoriteFragment.favVideoDataList. Only one SimpleExoPlayer is kept. onScrolled works out the
 * page from the scroll offset and, on a page change, releases the old player and builds one for
 * that row's PlayerView. The activity is the player's listener for the buffering spinner, and the
 * lifecycle methods pause, resume or release the current player. Download taps pass through a
 * runtime permission check first.
 */
package com.bravatec.videostatus.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.Home_Adapter;
import com.bravatec.videostatus.models.VideoListModel;
import com.bravatec.videostatus.ui.fragment.FavoriteFragment;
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

import app.activity.FavoriteVideoDownloadPermission;
import app.activity.FavoriteVideoGestureListener;

import java.util.ArrayList;

public class FavoriteVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    public SimpleExoPlayer player;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public ImageView swapImage;
    public Home_Adapter homeAdapter;
    /**
     * currentPosition -1 means no page is playing yet, so the first onScrolled builds a player;
     * playCount counts players built since the last interstitial.
     */
    public int currentPosition = -1, playCount = 0, firstVisibleItem = 0, visibleChildCount = 0, totalItemCount = 0, totalRecords = 0;
    public boolean fetchAllowed = true, firstTime = true;
    /**
     * Only the Datum entries of the favourites list, with ads skipped, so indexes here match
     * adapter positions and currentPosition.
     */
    public ArrayList<VideoListModel.Datum> array_video = new ArrayList<>();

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

        // The flag is saved before the hint is shown, so the swipe hint appears only on the first
        // run.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_swap, null);
            swapImage = view.findViewById(R.id.img_swap);
            Glide.with(this).asGif().load(R.drawable.right_swap).into(swapImage);
            new SwipeDismissDialog.Builder(this).setView(view).build().show();
        } else
            new SwipeDismissDialog.Builder(this).setLayoutResId(R.layout.raw_full_video_activity).build();

        // Snapping settles each fling on one full-height item, which makes offset divided by
        // height a page index.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        for (int i = 0; i < FavoriteFragment.favVideoDataList.size(); i++) {
            if (FavoriteFragment.favVideoDataList.get(i) instanceof VideoListModel.Datum)
                array_video.add(((VideoListModel.Datum) FavoriteFragment.favVideoDataList.get(i)));
        }
        homeAdapter = new Home_Adapter(mContext, array_video,
                (position, result, view) -> {
                    // Only taps on download_layout are handled; CAMERA and WRITE_EXTERNAL_STORAGE
                    // are requested before FavoriteVideoDownloadPermission gets the result.
                    if (view.getId() == R.id.download_layout) {
                        Permissions.check(FavoriteVideoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, null,
                                new FavoriteVideoDownloadPermission(FavoriteVideoActivity.this, result));
                    }
                });
        homeAdapter.setHasStableIds(true);
        recyclerView.setAdapter(homeAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // play the video in snapped item
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // The player is rebuilt only on a page change, not on every scrolled pixel.
                if (newPosition != currentPosition) {
                    currentPosition = newPosition;
                    if (player != null) {
                        player.removeListener(FavoriteVideoActivity.this); // removes the listener
                        player.release(); // releases the player

                    }
                    VideoListModel.Datum videoDO = array_video.get(currentPosition); // gets the video to play
                    SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build(); // inits the player
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                            Util.getUserAgent(mContext, getString(R.string.app_name)));
                    ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(videoDO.getVideoUrl()));
                    Log.d("resp", videoDO.getVideoUrl());
                    player.prepare(videoSource);
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    player.addListener(FavoriteVideoActivity.this);
                    // The row at currentPosition must already be laid out, since its PlayerView
                    // and sound icon are looked up directly.
                    View view = layoutManager.findViewByPosition(currentPosition);
                    PlayerView playerView = view.findViewById(R.id.playerview);
                    playerView.setPlayer(player);
                    player.setPlayWhenReady(true);
                    // The local player shadows the field; storing it here lets the lifecycle
                    // methods and the next page change act on it.
                    FavoriteVideoActivity.this.player = player;
                    playerView.setOnTouchListener(new FavoriteVideoGestureListener(FavoriteVideoActivity.this, player));
                    LinearLayout layout = view.findViewById(R.id.sound_image_layout);
                    layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation));
                    playCount = playCount + 1;
                    // With the default COUNTER of 4, the interstitial comes on the 5th player
                    // built, and the count then restarts at 0.
                    if (playCount > Integer.parseInt(AppUtility.getString(mContext, "COUNTER", "4"))) {
                        AdUtils.showInterstitial(FavoriteVideoActivity.this);
                        playCount = 0;
                    }
                }
                if (dy > 0) //check for scroll down
                {
                    visibleChildCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (fetchAllowed)
                        if ((visibleChildCount + firstVisibleItem) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(FavoriteVideoActivity.this)) {
                                fetchAllowed = false;
                                if (!firstTime && array_video.size() <= totalRecords)
                                    recyclerView.setAdapter(homeAdapter);
                            } else {
                                fetchAllowed = false;
                                // The dialog can't be cancelled by back or outside taps; Cancel
                                // sets fetchAllowed true again.
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(FavoriteVideoActivity.this)) {
                                        dialog.dismiss();
                                        fetchAllowed = false;
                                        if (!firstTime && array_video.size() <= totalRecords)
                                            recyclerView.setAdapter(homeAdapter);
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
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);
        // Refreshing only resets currentPosition, so the next onScrolled call rebuilds the player
        // for the visible page; the spinner ends at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            currentPosition = -1;
            swipeRefreshLayout.setRefreshing(false);
        });

        // scrollToPosition lays out the start page, and RecyclerView then reports onScrolled with
        // dy 0, which builds the first player there.
        int pos = getIntent().getIntExtra("position", 0);
        recyclerView.scrollToPosition(pos);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the spinner; other states leave it as it is.
        if (playbackState == Player.STATE_BUFFERING)
            progressBar.setVisibility(View.VISIBLE);
        else if (playbackState == Player.STATE_READY)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is null until the first page has been built.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever player the last page change built; the earlier ones were released on
        // each change.
        if (player != null)
            player.release();
    }

    @Override
    public void onDataSent(String s) {
        // The string is not used; the current item is taken out and put back at the same index,
        // and the full refresh rebinds its row. currentPosition must point at a valid item here.
        VideoListModel.Datum model =  array_video.get(currentPosition);
        array_video.remove(currentPosition);
        array_video.add(currentPosition, model);
        homeAdapter.notifyDataSetChanged();
    }
}
