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

    public HomeActivity openTab(int index) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(index));
        return home;
    }

    public void assertNames(RecyclerView list, String... names) throws Exception {
        waitFor(() -> list.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.txt_title));
        }
    }

    @Test
    public void theListTabShowsVideosByViewsAscendingAndATapOpensThePagerThere() throws Exception {
        HomeActivity home = openTab(2);
        VideoListFragment list = (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertNames(list.recyclerView, "Prank Call", "Rain Song", "Lamps", "Sunrise", "Colours", "Cat Jump");
        tap(list.recyclerView.getChildAt(2));
        Intent open = nextStarted(home);
        assertEquals(AllVideoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AllVideoActivity> pager = Robolectric.buildActivity(AllVideoActivity.class, open).setup();
        checkPager(pager, () -> pager.get().player, 2, video(5));
    }

    @Test
    public void trendingUsesItsOwnListAndPagesShowWhenNoNativeAdFills() throws Exception {
        AppUtility.saveString(context, "GOOGLE_NATIVE", "native-unit");
        AppUtility.saveString(context, "NATIVE_COUNTER", "2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoListFragment trending = VideoListFragment.newInstance("trending_video", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trending).commitNow();
        assertNames(trending.recyclerView, "Cat Jump", "Colours", "Sunrise", "Lamps", "Rain Song", "Prank Call");
        // the failed ads still move the offset by NATIVE_COUNTER
        assertEquals(52, trending.startIndex);

        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "1")).setup().get();
        assertNames(grid.videoListView, "Rain Song", "Sunrise");
        assertEquals(52, grid.pageOffset);
    }

    @Test
    public void offlineScreensShowTheirDialogAndTryAgainLoadsOnceOnline() throws Exception {
        setOnline(false);
        HomeActivity home = openTab(2);
        VideoListFragment list = (VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        assertNames(list.recyclerView, "Prank Call", "Rain Song", "Lamps", "Sunrise", "Colours", "Cat Jump");

        setOnline(false);
        tap(((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1));
        DiscoverFragment discover = (DiscoverFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        waitFor(() -> discover.homeItems.size() == 3);

        setOnline(false);
        CatAllVideoActivity grid = Robolectric.buildActivity(CatAllVideoActivity.class,
                new Intent(context, CatAllVideoActivity.class).putExtra("catId", "3")).setup().get();
        tryAgainOnceOnline(ShadowDialog.getLatestDialog());
        assertNames(grid.videoListView, "Colours", "Lamps");
    }

    public void tryAgainOnceOnline(Dialog dialog) throws Exception {
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_try_again));
        assertTrue(dialog.isShowing());
        setOnline(true);
        tap(dialog.findViewById(R.id.btn_try_again));
        assertFalse(dialog.isShowing());
    }
}
