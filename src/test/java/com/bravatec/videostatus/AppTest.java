/*
 * Serves as the base for the app's Robolectric tests. Before each test it empties one temporary
 * external storage, starts a fresh API server through AppStart's host setup and records the
 * connected network; after each test it stops the server. Subclasses drive screens with the
 * helpers for waiting on the looper, tapping and timed touches, and go offline or online by
 * clearing or restoring the recorded network. checkPager, flingOfflineToTheEnd and
 * checkFailedLoads hold assertions that several screens share, and they read and change the
 * server's data directly.
 */
package com.bravatec.videostatus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.Constant;
import com.bravatec.videostatus.utils.Fragment_Data_Send;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs against a fresh API server, with the host set up as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One external storage for the whole run, as on a device: Constant keeps its folders for the
     * life of the process.
     */
    private static Path storage;

    public ApiServer server;
    public Context context;
    /**
     * The network that was active when the test began, kept so setOnline(true) can put it back
     * after it was cleared.
     */
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Pointed at the same directory for every test, so the environment matches the paths
        // Constant already holds.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        try (Stream<Path> files = Files.walk(storage)) {
            // Sorted deepest path first, so each directory is already empty when its delete runs;
            // the root is kept because Constant's folders sit under it.
            files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
        }
        // A fresh server per test; this also resets BASE_URL to it, undoing any change an earlier
        // test left behind.
        server = AppStart.startHost();
        context = RuntimeEnvironment.getApplication();
        // Read while still online; if it were null here, setOnline(true) would leave the device
        // offline.
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setOnline(boolean online) {
        // Offline is modelled as having no active network info at all.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStart.runLooperUntil(condition);
    }

    /**
     * Waits for the activity to start another one, then returns that intent.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void tap(View view) throws InterruptedException {
        view.performClick();
        // idle() runs only the work due now and doesn't move the clock, so delayed work stays
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View view, int action, long time) {
        // One event at (10, 10), with both the down time and the event time set to time, so the
        // caller's clock decides how gestures are read.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, 10, 0));
    }

    /**
     * A tap at the given time; taps a second apart are single taps, 100 ms apart a double tap.
     */
    public static void tapAt(View view, long time) {
        touch(view, MotionEvent.ACTION_DOWN, time);
        touch(view, MotionEvent.ACTION_UP, time + 50);
    }

    /**
     * Adds copies of the first video to the server's catalogue until it holds count videos.
     */
    public void fillCatalogue(int count) {
        // get(0) throws on an empty catalogue, so the server must start with at least one video.
        ApiServer.Video first = server.data.videos.get(0);
        while (server.data.videos.size() < count) {
            ApiServer.Video copy = new ApiServer.Video();
            // Ids are 100 plus the size before adding: with 4 videos the first copy gets 104 and
            // the next 105; a count at or below the current size adds nothing.
            copy.id = 100 + server.data.videos.size();
            copy.name = "Copy " + copy.id;
            copy.category_id = first.category_id;
            copy.file = first.file;
            copy.image = first.image;
            copy.created_at = "2026-01-01 00:00:00";
            server.data.videos.add(copy);
        }
    }

    public ApiServer.Video video(int id) {
        // get() throws when no video has this id, so the test fails at the lookup.
        return server.data.videos.stream().filter(v -> v.id == id).findFirst().get();
    }

    public String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void idle() {
        // Runs the main looper a full second ahead, past short posted delays such as a pending
        // single-tap decision.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The shape the pager screens share: the page's own player, a single tap toggling it and a
     * double tap resuming it, pause and resume with the screen, onDataSent rebinding the page
     * (which counts one more view), and the download through the screen's permission handler.
     */
    public void checkPager(ActivityController<? extends Activity> controller, Supplier<SimpleExoPlayer> player,
                           int position, ApiServer.Video expected) throws Exception {
        Activity screen = controller.get();
        // Waits, since the player may still be null right after setup.
        waitFor(() -> player.get() != null);
        RecyclerView pages = screen.findViewById(R.id.recylerview);
        // Found by adapter position, so the page must already be laid out on screen.
        View page = pages.getLayoutManager().findViewByPosition(position);
        assertEquals(expected.name, text(page, R.id.txt_name));
        PlayerView view = page.findViewById(R.id.playerview);
        assertSame(player.get(), view.getPlayer());
        // The media URI is the server's address, then media/, then the video's file name.
        assertEquals(server.address() + "media/" + expected.file, player.get().getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.get().getPlayWhenReady());
        // The tap at 0 pauses and idle confirms it as a single tap; the tap at 2000 plays again;
        // the taps at 4000 and 4100 form a double tap, which leaves it playing.
        tapAt(view, 0);
        idle();
        assertFalse(player.get().getPlayWhenReady());
        tapAt(view, 2000);
        idle();
        tapAt(view, 4000);
        tapAt(view, 4100);
        assertTrue(player.get().getPlayWhenReady());
        controller.pause();
        assertFalse(player.get().getPlayWhenReady());
        controller.resume();
        assertTrue(player.get().getPlayWhenReady());

        // expected is the server's own object, so its view count changes in place when the server
        // records the view from the rebound page.
        int views = expected.view;
        ((Fragment_Data_Send) screen).onDataSent("");
        waitFor(() -> expected.view > views);

        // Both permissions are granted up front, so the permission handler goes on to the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(page.findViewById(R.id.download_layout));
        // The file is named after the video's name followed by its id, for example Cat Jump3.mp4
        // for id 3.
        File saved = new File(Constant.app_folder, expected.name + expected.id + ".mp4");
        waitFor(saved::exists);

        // offline, a swipe onto the last page shows one dialog, and cancel closes it
        pages.scrollToPosition(0);
        // Back at the top, so the fling below has the whole list to cover.
        idle();
        tap(flingOfflineToTheEnd(pages).findViewById(R.id.btn_cancel));
        // The latest dialog is the one flingOfflineToTheEnd returned.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setOnline(true);
        // a pull to refresh ends its spinner
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swiperefresh);
        // Read from the layout's private mListener field, since SwipeRefreshLayout has no getter
        // for it; calling it directly replaces the drag gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(refresh, "mListener");
        refresh.setRefreshing(true);
        pull.onRefresh();
        // Asserted with no wait, so the listener must clear the spinner before it returns.
        assertFalse(refresh.isRefreshing());
    }

    /**
     * Offline, scrolls the list to its end in small steps, as a fling does; that shows one
     * no-internet dialog, which is returned.
     */
    public Dialog flingOfflineToTheEnd(RecyclerView list) {
        setOnline(false);
        // Counts the dialogs shown so far, so exactly one more must appear however many scroll
        // steps reach the end.
        int shown = ShadowDialog.getShownDialogs().size();
        while (list.canScrollVertically(1)) {
            // 50-pixel steps, so the end-of-list handling runs many times; a dialog for each step
            // would fail the count below.
            list.scrollBy(0, 50);
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A load answered with an error status, and one whose connection is refused, each close the
     * progress dialog and leave paging able to go on.
     */
    public void checkFailedLoads(Dialog progress, Runnable load, BooleanSupplier canLoadMore) throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, leaving a port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // First a path the server answers with an error status, then the closed port.
        for (String base : new String[]{server.address() + "missing/", "http://127.0.0.1:" + closedPort + "/"}) {
            Constant.BASE_URL = base;
            load.run();
            // The dialog must already be up when load returns, before any answer comes back.
            assertTrue(progress.isShowing());
            waitFor(() -> !progress.isShowing());
            assertTrue(canLoadMore.getAsBoolean());
        }
        // Puts the real base URL back, so later steps in the same test reach the server.
        Constant.BASE_URL = server.baseUrl();
    }

    public String pref(String key) {
        // Reads through AppUtility, with null when the key is absent; flag below does the same
        // with false.
        return AppUtility.getString(context, key, null);
    }

    public boolean flag(String key) {
        return AppUtility.getBoolean(context, key, false);
    }
}
