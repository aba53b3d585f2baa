/*
 * Checks the main screen reached through AppStart.launch: the app list filled from the server and
 * the link each row opens, and the rate, share, privacy and play buttons. It also covers the
 * update dialog driven by the forcefully_update setting, the permission request and app folders,
 * and sending the push token. Intents are read back with nextStarted and dialogs through
 * ShadowDialog.
 */
package com.bravatec.videostatus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.videostatus.ui.activity.HomeActivity;
import com.bravatec.videostatus.ui.activity.MainActivity;
import com.bravatec.videostatus.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.activity.MainListCallback;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    @Test
    public void listsTheServersAppsAndATapOpensThatAppsLink() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        RecyclerView apps = main.appListView;
        // Three apps are expected. Tapping row 1 must open that app's link with ACTION_VIEW, not
        // an activity of this app.
        waitFor(() -> apps.getChildCount() == 3);
        assertEquals("Quiz Time", ((TextView) apps.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        // A non-null drawable means a logo image was set on the row.
        assertNotNull(((android.widget.ImageView) apps.getChildAt(0).findViewById(R.id.img_ad)).getDrawable());
        tap(apps.getChildAt(1));
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/photo-frames", open.getDataString());
        // FORCEFULLY_UPDATE is 13: no update dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateShareAndPrivacyOpenTheirLinksAndPlayOpensHome() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        tap(main.rateButton);
        assertEquals("market://details?id=com.bravatec.videostatus", nextStarted(main).getDataString());
        tap(main.shareButton);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, so the text is read from the intent stored under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "https://play.google.com/store/apps/details?id=com.bravatec.videostatus";
        // the message, with the link at its end
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // The trimmed text must be longer than the link, so a message has to come before it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).trim().length() > link.length());
        tap(main.findViewById(R.id.privacy));
        assertEquals("https://policy.example/privacy.html", nextStarted(main).getDataString());
        tap(main.playButton);
        assertEquals(HomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerLeavesTheAppListAsItIs() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        waitFor(() -> main.appListView.getChildCount() == 3);
        // The callback gets a 500 answer directly, with a null call. The adapter must keep its
        // three items rather than being cleared or refilled.
        new MainListCallback(main).onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(3, main.appListView.getAdapter().getItemCount());
    }

    @Test
    public void aNewerVersionAsksToUpdate() throws Exception {
        // 14 is above the 13 that the first test treats as no update, so the dialog must show. The
        // package saved alongside it picks the store page that the update button opens.
        server.data.settings.put("forcefully_update", "14");
        server.data.settings.put("forcefully_update_package", "com.example.next");
        MainActivity main = (MainActivity) AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_update));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.next", nextStarted(main).getDataString());
        // Tapping update also finishes MainActivity.
        assertTrue(main.isFinishing());

        // A second MainActivity built with the same settings shows the dialog again, and its
        // cancel button must dismiss it.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.btn_cancel));
        assertFalse(again.isShowing());
    }

    @Test
    public void asksForThePermissionsNotGrantedAndCreatesTheFolders() throws Exception {
        // Camera is granted beforehand, so the request must list only storage and the two location
        // permissions, in that order.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) AppStart.launch();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(new File(Constant.app_folder).isDirectory());
        assertTrue(new File(Constant.app_hided_folder).isDirectory());
    }

    @Test
    public void uploadTokenSendsTheDeviceAndTokenToTheServer() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // The test waits on the server's token map because the upload has not finished when
        // uploadToken returns.
        main.uploadToken("push-token-1");
        waitFor(() -> server.data.tokens.containsKey("device-1"));
        assertEquals("push-token-1", server.data.tokens.get("device-1"));
    }
}
