/*
 * Drives the home screen's list tab, the trending list, the category grid and the popular list,
 * checking three things: the order of the titles shown, the extras of the intent a tap starts, and
 * how the offline dialog and paging behave after offline or failed loads. Each test builds a fresh
 * activity with Robolectric, opens or attaches the screen, waits until its list holds exactly the
 * expected rows, and then compares titles row by row. tap, waitFor, nextStarted, setOnline and the
 * other shared steps come from AppTest.
 */
package com.bravatec.videostatus;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.ui.activity.AllVideoActivity;
import com.bravatec.videostatus.ui.activity.CatAllVideoActivity;
import com.bravatec.videostatus.ui.activity.HomeActivity;
import com.bravatec.videostatus.ui.fragment.DiscoverFragment;
import com.bravatec.videostatus.ui.fragment.RandomFragment;
import com.bravatec.videostatus.ui.fragment.VideoListFragment;
import com.bravatec.videostatus.utils.AppUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListTabTest extends AppTest {

    /**
     * Builds and sets up a new HomeActivity and then taps one child of the bottom bar. These tests
     * read index 2 as the tab whose frameContainer fragment is a VideoListFragment, and index 1 as
     * the one holding a DiscoverFragment.
     */
    public HomeActivity openTab(int index) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(index));
        return home;
    }

    public void assertNames(RecyclerView list, String... names) throws Exception {
        // Waiting for the exact child count first means titles are only compared once every row is
        // on screen. A list that never reaches this count never gets past this step.
        waitFor(() -> list.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.txt_title));
        }
    }

    @Test
    public void theListTabShowsVideosByViewsAscendingAndATapOpensThePagerThere() throws Exception {
        HomeActivity home = openTab(2);
        VideoListFragment list = (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The expected order is exactly the reverse of the trending order asserted in the next
        // test.
        assertNames(list.recyclerView, "Prank Call", "Rain Song", "Lamps", "Sunrise", "Colours", "Cat Jump");
        // Row 2 is Lamps, so the extras checked below belong to that video.
        tap(list.recyclerView.getChildAt(2));
        Intent open = nextStarted(home);
        assertEquals(AllVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("views"));
        assertEquals("2026-10-28 20:45:00", open.getStringExtra("created_at"));
        assertEquals("3", open.getStringExtra("category_id"));
        assertEquals("Festival", open.getStringExtra("category_name"));
        ActivityController<AllVideoActivity> pager = Robolectric.buildActivity(AllVideoActivity.class, open).setup();
        checkPager(pager, () -> pager.get().player, 2, video(5));
    }

    @Test
    public void trendingUsesItsOwnListAndPagesShowWhenNoNativeAdFills() throws Exception {
        // A native unit and a counter are saved before the fragment is created. Even so, the list
        // below must hold only the six video titles.
        AppUtility.saveString(context, "GOOGLE_NATIVE", "native-unit");
        AppUtility.saveString(context, "NATIVE_COUNTER", "2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its recyclerView exists when the next line
        // reads it.
        VideoListFragment trending = VideoListFragment.newInstance("trending_video", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trending).commitNow();
        assertNames(trending.recyclerView, "Cat Jump", "Colours", "Sunrise", "Lamps", "Rain Song", "Prank Call");
        // the offset counts videos, not the ads asked for
        assertEquals(50, trending.startIndex);

        // The offset is expected at 50 even though this first page returned only six videos.
        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "1")).setup().get();
        assertNames(grid.videoListView, "Rain Song", "Sunrise");
        // Category 1 holds only two videos, yet the grid's pageOffset is expected at 50 as well.
        assertEquals(50, grid.pageOffset);
    }

    @Test
    public void offlineScreensShowTheirDialogAndTryAgainLoadsOnceOnline() throws Exception {
        // Going offline before the tab is built makes the screen show its offline dialog instead
        // of a list. The rows must appear only after tryAgainOnceOnline has brought the connection
        // back.
        setOnline(false);
        HomeActivity home = openTab(2);
        VideoListFragment list = (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        assertNames(list.recyclerView, "Prank Call", "Rain Song", "Lamps", "Sunrise", "Colours", "Cat Jump");

        setOnline(false);
        // Tab 1 is opened offline on the same activity, so getLatestDialog now returns the
        // DiscoverFragment's dialog rather than the one already dismissed.
        tap(((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1));
        DiscoverFragment discover = (DiscoverFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        waitFor(() -> discover.homeItems.size() == 3);

        setOnline(false);
        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "3")).setup().get();
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        // The grid for category 3 must list Colours and then Lamps once the retry succeeds.
        assertNames(grid.videoListView, "Colours", "Lamps");

        setOnline(false);
        // A second grid is built offline from the same intent. Its cancel button must dismiss the
        // dialog even though the connection stays off.
        Robolectric.buildActivity(CatAllVideoActivity.class, grid.getIntent()).setup();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        tap(cancelled.findViewById(R.id.btn_cancel));
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void offlineAtTheEndOfAGridOneDialogShowsAndTryAgainAsksForNoPagePastTheEnd() throws Exception {
        fillCatalogue(20);
        VideoListFragment list = (VideoListFragment) openTab(2).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // With 20 videos the list tab's first page is expected to hold all 20.
        waitFor(() -> list.adapter.getItemCount() == 20);
        Dialog dialog = flingOfflineToTheEnd(list.recyclerView);
        setOnline(true);
        tap(dialog.findViewById(R.id.btn_try_again));
        waitFor(() -> !list.progressDialog.isShowing());
        // startIndex stays at its first-page value of 50, so try again must not have moved it on
        // by another page.
        assertEquals(50, list.startIndex);

        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "1")).setup().get();
        // Category 1 of the filled catalogue is expected to show 16 videos.
        waitFor(() -> grid.videoAdapter.getItemCount() == 16);
        Dialog cancelled = flingOfflineToTheEnd(grid.videoListView);
        tap(cancelled.findViewById(R.id.btn_cancel));
        assertFalse(cancelled.isShowing());
        // Scrolling up 100 pixels before flinging again makes the list travel to its end a second
        // time, so a fresh dialog is shown after the cancelled one.
        grid.videoListView.scrollBy(0, -100);
        Dialog again = flingOfflineToTheEnd(grid.videoListView);
        setOnline(true);
        tap(again.findViewById(R.id.btn_try_again));
        waitFor(() -> !grid.progressDialog.isShowing());
        assertEquals(50, grid.pageOffset);
    }

    @Test
    public void failedLoadsCloseTheProgressAndPagingGoesOn() throws Exception {
        VideoListFragment list = (VideoListFragment) openTab(2).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertNames(list.recyclerView, "Prank Call", "Rain Song", "Lamps", "Sunrise", "Colours", "Cat Jump");
        // Each screen hands checkFailedLoads its progress dialog, the method that loads a page and
        // a reader for the flag that allows the next load, so one helper checks all three screens
        // the same way.
        checkFailedLoads(list.progressDialog, list::loadVideos, () -> list.canLoadMore);

        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "2")).setup().get();
        assertNames(grid.videoListView, "Prank Call", "Cat Jump");
        checkFailedLoads(grid.progressDialog, grid::fetchVideos, () -> grid.fetchAllowed);

        // the popular list, which no screen opens yet
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RandomFragment popular = RandomFragment.newInstance("popular", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popular).commitNow();
        // Same order as trending: Cat Jump first, Prank Call last.
        assertNames(popular.videoList, "Cat Jump", "Colours", "Sunrise", "Lamps", "Rain Song", "Prank Call");
        checkFailedLoads(popular.progressDialog, popular::loadNextPage, () -> popular.canLoadMore);
        tap(popular.videoList.getChildAt(0));
        Intent open = nextStarted(host);
        // the count of views, which the home feed may have raised by one
        assertTrue(Integer.parseInt(open.getStringExtra("views")) >= 300);
        assertEquals("Funny", open.getStringExtra("category_name"));
    }

    /**
     * The caller must have gone offline before the screen was built, or the first assertion fails.
     * Try again while still offline must leave the dialog up, and only after setOnline(true) may
     * the same button dismiss it.
     */
    public void tryAgainOnceOnline(Dialog dialog) throws Exception {
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_try_again));
        assertTrue(dialog.isShowing());
        setOnline(true);
        tap(dialog.findViewById(R.id.btn_try_again));
        assertFalse(dialog.isShowing());
    }
}
