/*
 * Shows a vertical feed of full-screen videos, one per page, copied from MyVideoFragment's list,
 * and plays the one on screen. The scroll listener in init turns the scroll offset into a page
 * index. Each time that index changes, it releases the previous SimpleExoPlayer and builds a
 * looping player for the new item's URL. It then attaches that player to the item's PlayerView and
 * counts the page change toward an interstitial ad. The activity listens to the current player to
 * show the progress bar while buffering, and the lifecycle methods pause, resume or release
 * whatever player is stored in player.
 */
package com.bravatec.videostatus.ui.activity;

import android.Manifest;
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
import com.bravatec.videostatus.adapter.MyProfileAdapter;
import com.bravatec.videostatus.models.UserVideoModel;
import com.bravatec.videostatus.ui.fragment.MyVideoFragment;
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

import app.activity.MyVideoDownloadPermission;
import app.activity.MyVideoGestureListener;

import java.util.ArrayList;

/**
 * Registers itself as the Player.EventListener of each player it builds, so buffering state from
 * the playing page reaches onPlayerStateChanged.
 */
public class MyVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {
    /**
     * Holds the one player built in onScrolled; it is swapped on every page change and used by
     * onPause, onResume, onStop and onDestroy, all of which skip it while it is still null.
     */
    public SimpleExoPlayer player;
    /**
     * Index of the page whose video is loaded; -1 means none yet, so the first onScrolled call
     * always differs from it and starts a player.
     */
    public int currentPosition = -1;
    public LinearLayoutManager layoutManager;
    public ArrayList<UserVideoModel.Datum> videoList = new ArrayList<>();
    public MyProfileAdapter adapter;
    public ProgressBar progressBar;
    public ImageView swapImage;
    /**
     * Page changes since the last interstitial; reset to 0 each time an ad is shown.
     */
    public int adCounter = 0;

    /**
     * Cleared the first time the list end is reached while online, and while the offline dialog
     * is up. Only cancelling that dialog sets it back to true.
     */
    public boolean canLoadMore = true;
    /**
     * Together with loadingDisabled, gates re-attaching the adapter at the list end: that only
     * happens when loadingDisabled is false and videoList holds no more than lastLoadedSize items.
     */
    public int lastLoadedSize = 0;
    public boolean loadingDisabled = true;
    /**
     * Scroll metrics, refreshed only on downward scrolls, that feed the end-of-list test.
     */
    public int firstVisiblePosition = 0;
    public int visibleItemCount = 0;
    public int totalItemCount = 0;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        super.init();
        progressBar=findViewById(R.id.p_bar);
        PrefManager prf = new PrefManager(this);
        final RecyclerView recyclerView = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);

        // The flag is cleared before the swipe hint is shown, so the animated hint dialog appears
        // only on the first launch that reaches this screen.
        if (prf.isFirstTime()) {
            prf.setFirstTime(false);

            View view = LayoutInflater.from(this).inflate(R.layout.dlg_swap, null);
            swapImage = view.findViewById(R.id.img_swap);

            Glide.with(this).asGif().load(R.drawable.right_swap).into(swapImage);

            new SwipeDismissDialog.Builder(MyVideoActivity.this)
                    .setView(view)
                    .build()
                    .show();
        } else {

            new SwipeDismissDialog.Builder(MyVideoActivity.this)
                    .setLayoutResId(R.layout.raw_full_video_activity)
                    .build();
        }

        // Snapping stops the list on whole items, which keeps the offset-by-height division in
        // onScrolled landing on exact page indexes.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Copies the entries of the fragment's static list into this activity's own list when it
        // is created; the adapter and the scroll listener both index into this copy.
        videoList.addAll(MyVideoFragment.videoAllDataList);

        // Tapping an item's download action first asks for camera and storage permission;
        // MyVideoDownloadPermission receives the tapped item's data as the permission handler.
        adapter = new MyProfileAdapter(mContext, videoList, (position, data, view) ->
                Permissions.check(MyVideoActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, null,
                        new MyVideoDownloadPermission(MyVideoActivity.this, data)));
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                 super.onScrollStateChanged(recyclerView, newState);
                                             }

                                             @Override
                                             public void onScrolled(RecyclerView view, int dx, int dy) {
                                                 super.onScrolled(view, dx, dy);

                                                 // every item fills the whole list, so the offset gives the page index
                                                 int scrollPosition = view.computeVerticalScrollOffset() / view.getHeight();


                                                 // Runs only when the page index changes, so small
                                                 // scrolls inside the same page keep the running
                                                 // player.
                                                 if (scrollPosition != currentPosition) {
                                                     currentPosition = scrollPosition;
                                                     // The listener is removed before release so the old
                                                     // player cannot toggle the progress bar after the
                                                     // new one takes over.
                                                     if (player != null) {
                                                         player.removeListener(MyVideoActivity.this);
                                                         player.release();
                                                     }
                                                     UserVideoModel.Datum datum = videoList.get(currentPosition);

                                                     SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(mContext).build();

                                                     // The user agent is built from the app name; the
                                                     // media source streams the item's URL through this
                                                     // factory.
                                                     DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));

                                                     ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(datum.getVideoUrl()));
                                                     Log.d("resp", datum.getVideoUrl());

                                                     exoPlayer.prepare(videoSource);

                                                     // Repeat-all makes the single video loop until the
                                                     // page changes.
                                                     exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                                                     exoPlayer.addListener(MyVideoActivity.this);

                                                     // The page's view is looked up by position, so its
                                                     // PlayerView and sound icon belong to the item now
                                                     // on screen.
                                                     View itemView = layoutManager.findViewByPosition(currentPosition);
                                                     PlayerView playerView = itemView.findViewById(R.id.playerview);

                                                     playerView.setPlayer(exoPlayer);
                                                     exoPlayer.setPlayWhenReady(true);
                                                     // Stored before the touch listener is added, so
                                                     // pause, resume and release in the lifecycle methods
                                                     // act on this player from now on.
                                                     player = exoPlayer;
                                                     playerView.setOnTouchListener(new MyVideoGestureListener(MyVideoActivity.this, exoPlayer));

                                                     LinearLayout soundImageLayout = itemView.findViewById(R.id.sound_image_layout);
                                                     Animation startRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
                                                     soundImageLayout.startAnimation(startRotateAnimation);

                                                     adCounter++;

                                                     // The threshold comes from the COUNTER preference
                                                     // saved by SplashActivity, defaulting to "4" if
                                                     // absent; Integer.parseInt throws if the stored text
                                                     // is not a number.
                                                     int max = Integer.parseInt(AppUtility.getString(mContext, "COUNTER", "4"));

                                                     // Strictly greater: with max 4 the counter reaches 5
                                                     // on the fifth page change, the ad shows and
                                                     // counting restarts at 0.
                                                     if (adCounter > max) {
                                                         AdUtils.showInterstitial(MyVideoActivity.this);

                                                         adCounter = 0;
                                                     }
                                                 }
                                                 // The end-of-list check runs only while scrolling
                                                 // toward later items.
                                                 if (dy > 0) //check for scroll down
                                                 {
                                                     visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                                                     totalItemCount = recyclerView.getLayoutManager().getItemCount();
                                                     firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                                                     // True when the last item is visible, e.g. first
                                                     // visible 9, one child visible, 10 items: 9 + 1 >=
                                                     // 10.
                                                     if (canLoadMore && (firstVisiblePosition + visibleItemCount) >= totalItemCount)
                                                     {
                                                         if (AppUtility.isNetworkAvailable(MyVideoActivity.this)) {
                                                             canLoadMore = false;
                                                             // Setting the same adapter again rebinds the list
                                                             // from videoList; this happens only under the
                                                             // lastLoadedSize and loadingDisabled gate.
                                                             if (!loadingDisabled && videoList.size() <= lastLoadedSize) {
                                                                 recyclerView.setAdapter(adapter);

                                                             }

                                                         } else {

                                                             // While offline, canLoadMore is cleared until the
                                                             // dialog closes, so one dialog opens. It cannot be
                                                             // dismissed by back or by tapping outside; only its
                                                             // buttons close it.
                                                             canLoadMore = false;
                                                             final Dialog dialog = new Dialog(mContext);
                                                             dialog.setContentView(R.layout.no_internet_dialog);
                                                             dialog.getWindow().setBackgroundDrawable(null);
                                                             dialog.setCancelable(false);
                                                             dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {

                                                                     // Try again closes the dialog only when a connection
                                                                     // is back; otherwise the dialog stays open and
                                                                     // nothing changes.
                                                                     if (AppUtility.isNetworkAvailable(MyVideoActivity.this)) {
                                                                         dialog.dismiss();
                                                                         canLoadMore = false;
                                                                         if (!loadingDisabled && videoList.size() <= lastLoadedSize) {
                                                                             recyclerView.setAdapter(adapter);

                                                                         }

                                                                     }
                                                                 }
                                                             });
                                                             dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                                                 dialog.dismiss();
                                                                 canLoadMore = true;
                                                             });
                                                             dialog.show();

                                                         }
                                                     }

                                                 }
                                             }
                                         }
        );


        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the index makes the next onScrolled call treat the current page as
                // new, rebuilding its player and counting it toward the ad counter.
                currentPosition=-1;
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // Jumps to the item chosen on the previous screen; the layout pass that follows calls
        // onScrolled, which starts that item's video.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position",0));


    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Buffering shows the spinner and ready hides it; idle and ended leave it as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else if (playbackState==Player.STATE_READY){
            progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    public void onDataSent(String yourData) {

        // Needs a page to be loaded: with currentPosition -1, get throws. The same item is removed
        // and put back in place, so the list content is unchanged and notifyDataSetChanged only
        // forces every row to rebind.
        final UserVideoModel.Datum datum = videoList.get(currentPosition);

        videoList.remove(currentPosition);
        videoList.add(currentPosition, datum);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the last player built in onScrolled; earlier ones were already released on
            // each page change.
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the player and its position, so onResume can continue where playback
            // stopped.
            player.setPlayWhenReady(false);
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
