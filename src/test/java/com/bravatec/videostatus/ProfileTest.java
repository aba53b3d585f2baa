/*
 * Exercises the profile tab's two child pages: the signed-in user's videos and the favourites.
 * openPage rebuilds HomeActivity, keeps its controller in home so tests can pause, resume or read
 * started intents, and finds the wanted page among the child fragments of the tab's fragment. An
 * access_token saved before openPage picks whose videos are listed, while favourites follow the
 * likes recorded for device-1 in the server's catalogue.
 */
package com.bravatec.videostatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.videostatus.ui.activity.FavoriteVideoActivity;
import com.bravatec.videostatus.ui.activity.HomeActivity;
import com.bravatec.videostatus.ui.activity.MyVideoActivity;
import com.bravatec.videostatus.ui.fragment.FavoriteFragment;
import com.bravatec.videostatus.ui.fragment.MyVideoFragment;
import com.bravatec.videostatus.utils.AppUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTest {

    /**
     * Each openPage call replaces this with a new activity, so tests read it only after their last
     * openPage.
     */
    public ActivityController<HomeActivity> home;

    /**
     * Opens the fourth bar item and returns the fragment of the given page.
     */
    public <T> T openPage(Class<T> page) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(((ViewGroup) home.get().findViewById(R.id.bottomBar)).getChildAt(3));
        // A one-element array lets the lambda passed to waitFor hand back the fragment it found,
        // since a lambda cannot assign a local variable.
        Object[] found = new Object[1];
        // The child fragments may appear after the tap, so the search repeats until a fragment of
        // the requested class exists. findFirst takes the first such fragment.
        waitFor(() -> (found[0] = home.get().getSupportFragmentManager().findFragmentById(R.id.frameContainer)
                .getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().orElse(null)) != null);
        return page.cast(found[0]);
    }

    public void assertNames(MyVideoFragment mine, String... names) throws Exception {
        waitFor(() -> mine.videoList.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(mine.videoList.getChildAt(i), R.id.txt_title));
        }
    }

    @Test
    public void myVideosListTheSignedInUsersVideosAndATapOpensThePager() throws Exception {
        AppUtility.saveString(context, "access_token", "token-asha");
        MyVideoFragment mine = openPage(MyVideoFragment.class);
        assertNames(mine, "Sunrise", "Rain Song", "Lamps");
        // Row 1 is Rain Song, which is video(2), as the delete test shows; the pager is checked at
        // position 1 against it.
        tap(mine.videoList.getChildAt(1));
        Intent open = nextStarted(home.get());
        assertEquals(MyVideoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MyVideoActivity> pager = Robolectric.buildActivity(MyVideoActivity.class, open).setup();
        checkPager(pager, () -> pager.get().player, 1, video(2));
    }

    @Test
    public void deleteAsksFirstAndOnlyTheOwnersVideoIsDeleted() throws Exception {
        AppUtility.saveString(context, "access_token", "token-asha");
        MyVideoFragment mine = openPage(MyVideoFragment.class);
        assertNames(mine, "Sunrise", "Rain Song", "Lamps");
        // Deleting row 0 (Sunrise) first shows a confirm AlertDialog, and the positive button is
        // what goes ahead.
        tap(mine.videoList.getChildAt(0).findViewById(R.id.btn_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Video Delete Successful".equals(ShadowToast.getTextOfLatestToast()));
        // Video 1, Sunrise, must be gone from the server, and the page must reload without it.
        assertTrue(server.data.videos.stream().noneMatch(v -> v.id == 1));
        assertNames(mine, "Rain Song", "Lamps");

        // the video has passed to another user meanwhile
        video(2).owner = 2;
        // With another owner set, the server's owner check now refuses the delete. The app must
        // toast Video Not Deleted, and the video must stay unchanged.
        tap(mine.videoList.getChildAt(0).findViewById(R.id.btn_delete));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Video Not Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Rain Song", video(2).name);
    }

    @Test
    public void favouritesListTheLikedVideosReloadOnResumeAndATapOpensThePager() throws Exception {
        // The likes go straight into the catalogue before the page opens. Colours, video 3, is
        // expected first of the two rows.
        video(3).likes.add("device-1");
        video(6).likes.add("device-1");
        FavoriteFragment favourites = openPage(FavoriteFragment.class);
        waitFor(() -> favourites.videoList.getChildCount() == 2);
        assertEquals("Colours", text(favourites.videoList.getChildAt(0), R.id.txt_title));
        video(1).likes.add("device-1");
        // Pausing and resuming the same activity must reload the page, which picks up the like
        // just added to video 1 without reopening the tab.
        home.pause().resume();
        waitFor(() -> favourites.videoList.getChildCount() == 3);

        tap(favourites.videoList.getChildAt(2));
        Intent open = nextStarted(home.get());
        assertEquals(FavoriteVideoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FavoriteVideoActivity> pager = Robolectric.buildActivity(FavoriteVideoActivity.class, open).setup();
        // After the reload Colours is the third row, position 2, which is the row tapped above.
        checkPager(pager, () -> pager.get().player, 2, video(3));
    }

    @Test
    public void withNothingToListBothPagesShowTheEmptyText() throws Exception {
        AppUtility.saveString(context, "access_token", "token-ravi");
        // With the videos of owner 2 removed and no likes added, both pages are expected to have
        // nothing to list.
        server.data.videos.removeIf(v -> v.owner == 2);
        MyVideoFragment mine = openPage(MyVideoFragment.class);
        waitFor(() -> mine.noVideosText.getVisibility() == View.VISIBLE);
        FavoriteFragment favourites = openPage(FavoriteFragment.class);
        waitFor(() -> favourites.emptyText.getVisibility() == View.VISIBLE);
        // The favourites list must be hidden, not just empty.
        assertFalse(favourites.videoList.getVisibility() == View.VISIBLE);
    }
}
