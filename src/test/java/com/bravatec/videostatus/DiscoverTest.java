/*
 * Tests the discover tab. Each category gets a row with its own horizontal video list; a tapped
 * video opens a player screen that loops; going offline at the end of the categories shows a
 * dialog; and the view-all grid leads into the pager, where the swipe hint shows once.
 * openDiscover builds the home screen, switches to the second bottom-bar tab and waits for two
 * rows, and every test starts there against the server's seeded data.
 */
package com.bravatec.videostatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.ui.activity.CatAllVideoActivity;
import com.bravatec.videostatus.ui.activity.CatVideoActivity;
import com.bravatec.videostatus.ui.activity.HomeActivity;
import com.bravatec.videostatus.ui.activity.HomeVideoActivity;
import com.bravatec.videostatus.ui.fragment.DiscoverFragment;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends AppTest {

    public DiscoverFragment openDiscover() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The bottom bar's second child is the discover tab, whose fragment then holds
        // frameContainer.
        tap(((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1));
        DiscoverFragment discover = (DiscoverFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // At least two rows, since the tests read positions 0 and 1.
        waitFor(() -> discover.videoList.getChildCount() >= 2);
        return discover;
    }

    public static RecyclerView.LayoutManager rows(RecyclerView list) {
        return list.getLayoutManager();
    }

    @Test
    public void eachCategoryListsItsVideosAndAVideoPlaysInALoop() throws Exception {
        DiscoverFragment discover = openDiscover();
        View love = rows(discover.videoList).findViewByPosition(0);
        View funny = rows(discover.videoList).findViewByPosition(1);
        assertEquals("Love", text(love, R.id.txt_title));
        RecyclerView loveVideos = love.findViewById(R.id.category_video_list);
        RecyclerView funnyVideos = funny.findViewById(R.id.category_video_list);
        assertEquals("Rain Song", text(loveVideos.getChildAt(0), R.id.txt_title));
        assertEquals("Prank Call", text(funnyVideos.getChildAt(0), R.id.txt_title));
        // Funny holds two videos, the same two that the view-all grid lists in a later test.
        assertEquals(2, funnyVideos.getChildCount());
        // a row bound again, as from the pool, fills its own list, not the last created row's
        RecyclerView lastVideos = discover.videoList.getChildAt(discover.videoList.getChildCount() - 1).findViewById(R.id.category_video_list);
        String lastFirst = text(lastVideos.getChildAt(0), R.id.txt_title);
        // bindViewHolder is the adapter's own entry point, so the row is bound again without any
        // scrolling.
        discover.homeAdapter.bindViewHolder(discover.videoList.getChildViewHolder(love), 0);
        idle();
        assertEquals(lastFirst, text(lastVideos.getChildAt(0), R.id.txt_title));

        tap(loveVideos.getChildAt(0));
        // Robolectric records the started intent but doesn't launch it, so the screen is built by
        // hand from that intent.
        Intent open = nextStarted(discover.getActivity());
        ActivityController<CatVideoActivity> controller = Robolectric.buildActivity(CatVideoActivity.class, open).setup();
        CatVideoActivity video = controller.get();
        // clip.mp4 is Rain Song's file, served under media/.
        assertEquals(server.address() + "media/clip.mp4", video.player.getCurrentMediaItem().playbackProperties.uri.toString());
        // REPEAT_MODE_ALL makes the single item play in a loop.
        assertEquals(Player.REPEAT_MODE_ALL, video.player.getRepeatMode());
        assertEquals("Rain Song", video.titleView.getText().toString());
        // the player is released with the screen, as on a rotation
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, video.player.getPlaybackState());

        // A second screen from the same intent, so the back check starts with a fresh player.
        CatVideoActivity again = Robolectric.buildActivity(CatVideoActivity.class, open).setup().get();
        tap(again.findViewById(R.id.btn_back));
        // Back finishes with RESULT_OK instead of the default cancelled result.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineAtTheEndOfTheCategoriesOneDialogShowsAndCancelClosesIt() throws Exception {
        Dialog dialog = flingOfflineToTheEnd(openDiscover().videoList);
        tap(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewAllListsTheCategoryAndATapOpensThePagerAtThatVideo() throws Exception {
        DiscoverFragment discover = openDiscover();
        // Position 1 is the Funny row; its view-all link opens the category grid.
        tap(rows(discover.videoList).findViewByPosition(1).findViewById(R.id.txt_view_all));
        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class, nextStarted(discover.getActivity())).setup().get();
        // The grid loads from the server, so the test waits for exactly Funny's two videos.
        waitFor(() -> grid.videoListView.getChildCount() == 2);
        assertEquals("Prank Call", text(grid.videoListView.getChildAt(0), R.id.txt_title));
        assertEquals("Cat Jump", text(grid.videoListView.getChildAt(1), R.id.txt_title));

        tap(grid.videoListView.getChildAt(1));
        Intent open = nextStarted(grid);
        // The position is the tapped index in the grid, 1 for Cat Jump, and the pager opens at
        // that page.
        assertEquals(1, open.getIntExtra("position", -1));
        // the count of views, which the home feed may have raised by one
        assertTrue(Integer.parseInt(open.getStringExtra("views")) >= 300);
        assertEquals("2026-10-20 12:00:00", open.getStringExtra("created_at"));
        // The extras are strings, the category id included.
        assertEquals("2", open.getStringExtra("category_id"));
        assertEquals("Funny", open.getStringExtra("category_name"));
        ActivityController<HomeVideoActivity> pager = Robolectric.buildActivity(HomeVideoActivity.class, open).setup();
        // the swipe hint shows the first time only
        ViewGroup content = pager.get().findViewById(android.R.id.content);
        // The hint is added as the last child of the content frame, on top of the layout.
        View hint = content.getChildAt(content.getChildCount() - 1);
        assertTrue(hint instanceof SwipeDismissDialog);
        // A lone ACTION_UP on the hint dismisses it, leaving only the layout in the content frame.
        touch(hint, android.view.MotionEvent.ACTION_UP, 0);
        assertEquals(1, content.getChildCount());
        // Cat Jump is video 3, shown on page 1.
        checkPager(pager, () -> pager.get().player, 1, video(3));

        // A second launch finds the first-time flag already cleared, so no hint is added.
        ActivityController<HomeVideoActivity> again = Robolectric.buildActivity(HomeVideoActivity.class, open).setup();
        ViewGroup content2 = again.get().findViewById(android.R.id.content);
        assertEquals(1, content2.getChildCount());
    }
}
