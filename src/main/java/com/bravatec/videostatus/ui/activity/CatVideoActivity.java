/*
 * Plays the video at the "vlink" extra full-screen, looping and starting at once, under the
 * "title" text. init builds the ExoPlayer and binds it to the view. The back button and system
 * back both finish through onBackPressed, which returns RESULT_OK. onDestroy releases the player.
 */
package com.bravatec.videostatus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.BaseActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.activity.CatVideoGestureListener;

public class CatVideoActivity extends BaseActivity {

    public PlayerView playerView;
    public String videoUrl = "";
    public SimpleExoPlayer player;
    public TextView titleView;

    @Override
    public int getResourcesName() {
        return R.layout.cat_full_video_activity;
    }

    @Override
    public void init() {
        super.init();
        AdUtils.showBanner(CatVideoActivity.this,findViewById(R.id.ad_container));
        // An interstitial is attempted each time this screen opens.
        AdUtils.showInterstitial(this);
        playerView = findViewById(R.id.playerview);
        titleView = findViewById(R.id.txt_title);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());


        videoUrl = getIntent().getStringExtra("vlink");
        String title = getIntent().getStringExtra("title");

        player = new SimpleExoPlayer.Builder(mContext).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, getString(R.string.app_name)));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl));
        player.prepare(videoSource);
        // REPEAT_MODE_ALL restarts the single clip when it ends.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // Touches on the player go to CatVideoGestureListener, which gets this activity.
        playerView.setOnTouchListener(new CatVideoGestureListener(CatVideoActivity.this));
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // stop(true) also resets the player before the activity finishes.
        if (player.isPlaying())
            player.stop(true);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is built in init, so it exists here once init has run.
        player.release();
    }
}
