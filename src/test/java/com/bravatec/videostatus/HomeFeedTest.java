/*
 * Tests the home feed, the fragment the home screen shows first. It covers the snapped page's
 * player, paging fifty items at a time with the offline retry dialog, and pull to refresh. It also
 * covers view counting and likes sent to the server, downloads gated by the storage permission,
 * sharing from the hidden folder, and cancelling a download. openFeed waits for the feed's player,
 * so every test starts with a page playing.
 */
package com.bravatec.videostatus;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatec.videostatus.ui.activity.HomeActivity;
import com.bravatec.videostatus.ui.fragment.HomeFragment;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.Constant;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTest {

    public HomeFragment openFeed() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment feed = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        waitFor(() -> feed.player != null);
        return feed;
    }

    @Test
    public void thePopularFeedPlaysTheSnappedPageAndATapTogglesIt() throws Exception {
        HomeFragment feed = openFeed();
        View page = feed.layoutManager.findViewByPosition(0);
        assertEquals("Cat Jump", text(page, R.id.txt_name));
        PlayerView playerView = page.findViewById(R.id.playerview);
        assertSame(feed.player, playerView.getPlayer());
        assertEquals(server.address() + "media/clip.mp4", feed.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(feed.player.getPlayWhenReady());
        // A lone ACTION_UP, with no down before it, already pauses the feed, unlike the pagers,
        // where a full tap and an idle are needed.
        touch(playerView, MotionEvent.ACTION_UP, 0);
        assertFalse(feed.player.getPlayWhenReady());
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheListOnceOnlineAndOnRefresh() throws Exception {
        // 155 videos make three full pages of 50 and a last page of 5, so the feed grows 50, 100,
        // 150 and ends at 155.
        fillCatalogue(155);
        HomeFragment feed = openFeed();
        waitFor(() -> feed.videoItems.size() == 50);
        // 49 page heights scroll from page 0 to page 49, the last of the first fifty, which
        // triggers the next load.
        feed.videoList.scrollBy(0, feed.videoList.getHeight() * 49);
        waitFor(() -> feed.videoItems.size() == 100);
        assertEquals(49, feed.currentPosition);
        // an interstitial was asked for after every COUNTER page changes
        assertTrue(feed.adCounter <= 4);

        setOnline(false);
        // Another 50 heights land on page 99, the last item loaded, where the load finds no
        // network and the dialog shows.
        feed.videoList.scrollBy(0, feed.videoList.getHeight() * 50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Try again while still offline leaves the dialog up; once online, the same button loads
        // the third page.
        tap(dialog.findViewById(R.id.btn_try_again));
        assertTrue(dialog.isShowing());
        setOnline(true);
        tap(dialog.findViewById(R.id.btn_try_again));
        waitFor(() -> feed.videoItems.size() == 150);

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(feed.refreshLayout, "mListener");
        feed.refreshLayout.setRefreshing(true);
        pull.onRefresh();
        // The wait ends only at 155, the whole catalogue.
        waitFor(() -> feed.videoItems.size() == 155);
        assertFalse(feed.refreshLayout.isRefreshing());

        // a pull whose load fails ends the spinner and the dialog
        checkFailedLoads(feed.progressDialog, () -> {
            feed.refreshLayout.setRefreshing(true);
            pull.onRefresh();
        }, () -> feed.canLoadMore && !feed.refreshLayout.isRefreshing());
    }

    @Test
    public void aRowCountsItsViewAndTheHeartTogglesTheLike() throws Exception {
        View page = openFeed().layoutManager.findViewByPosition(0);
        // Compared with the server's own count, so the wait ends once the server has recorded this
        // row's view; video 3 starts at 300 and is 301 afterwards.
        waitFor(() -> text(page, R.id.txt_view).equals(video(3).view + " Views"));
        assertEquals(301, video(3).view);
        assertEquals("3 Likes", text(page, R.id.txt_like));
        ImageView heart = page.findViewById(R.id.img_favorite);
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The count and the heart change at once, before the server answers; the server's likes
        // list then gains the device id set at startup.
        tap(page.findViewById(R.id.ly_favrite));
        assertEquals("4 Likes", text(page, R.id.txt_like));
        assertEquals(R.drawable.ic_favorite_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        waitFor(() -> video(3).likes.contains("device-1"));
        // A second tap undoes the like on screen and on the server.
        tap(page.findViewById(R.id.ly_favrite));
        assertEquals("3 Likes", text(page, R.id.txt_like));
        waitFor(() -> !video(3).likes.contains("device-1"));
    }

    @Test
    public void downloadAsksForPermissionThenSavesTheVideoAndShareOffersIt() throws Exception {
        View page = openFeed().layoutManager.findViewByPosition(0);
        // Name plus id: Cat Jump with id 3 gives Cat Jump3.mp4.
        File saved = new File(Constant.app_folder, "Cat Jump3.mp4");
        tap(page.findViewById(R.id.download_layout));
        // No permission has been granted yet, so only the denied toast shows and nothing is
        // written.
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(page.findViewById(R.id.download_layout));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Video saved"));
        // The length checks that the whole response was written.
        assertEquals(2862, saved.length());

        tap(page.findViewById(R.id.share_layout));
        Intent chooser = nextStarted((android.app.Activity) page.getContext());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points at the hidden folder's copy, which is named without the id and
        // has its space encoded as %20.
        assertTrue(stream.toString(), stream.toString().endsWith("Cat%20Jump.mp4"));
        assertTrue(new File(Constant.app_hided_folder, "Cat Jump.mp4").exists());
    }

    @Test
    public void aCancelledDownloadReachesItsCancelListener() throws Exception {
        HomeFragment feed = openFeed();
        // A socket that listens but never accepts or answers, so the download hangs until it is
        // cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppUtility.downLoadVideo(feed.getActivity(), "http://127.0.0.1:" + silent.getLocalPort() + "/slow.mp4", "slow", false);
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The negative button is the cancel, and its listener must run even while the download
            // is blocked.
            tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            waitFor(() -> "Download cancelled".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
        }
    }
}
