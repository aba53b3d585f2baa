/*
 * Checks what the splash screen saves from the ads_settings and settings answers. It also checks
 * how missing, blank or failed values fall back, and that the screen goes on to MainActivity,
 * including after the offline dialog. pref and flag read back the saved preferences.
 */
package com.bravatec.videostatus;

import android.app.Dialog;

import com.bravatec.videostatus.ui.activity.MainActivity;
import com.bravatec.videostatus.ui.activity.SplashActivity;
import com.bravatec.videostatus.utils.AppUtility;
import com.bravatec.videostatus.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    @Test
    public void savesTheAdSettingsThenTheSettingsThenOpensMain() throws Exception {
        assertTrue(AppStart.launch() instanceof MainActivity);
        // The catalogue's counter gives 4; when counter is removed, the next test expects 5.
        assertEquals("4", pref("COUNTER"));
        assertTrue(flag("IS_GOOGLE_AD"));
        assertTrue(flag("IS_APP_AD_LINK"));
        assertFalse(flag("IS_STARTAPP_AD"));
        // Facebook's unit ids are empty in the catalogue
        assertFalse(flag("IS_FACEBOOK_AD"));
        assertEquals("https://quiz.example/play", pref("APP_ADS_LINK"));
        assertEquals("banner-unit", pref("GOOGLE_BANNER"));
        assertEquals("interstitial-unit", pref("GOOGLE_INT"));
        assertEquals("native-unit", pref("GOOGLE_NATIVE"));
        assertEquals(13, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 0));
    }

    @Test
    public void missingValuesFallBackAndAMissingUnitIdTurnsItsFlagOff() throws Exception {
        // Each key is removed, blanked or set to a non-number, so that each saved value below
        // shows its own fallback.
        server.data.ads.remove("counter");
        server.data.ads.remove("qureka_id");
        server.data.ads.put("google_native", "");
        server.data.ads.put("is_qureka", "");
        server.data.ads.put("app_next", "yes");
        server.data.settings.remove("forcefully_update");
        server.data.settings.put("forcefully_update_package", "com.example.next");
        AppStart.launch();
        assertEquals("5", pref("COUNTER"));
        // With these answers, APP_ADS_LINK is expected to fall back to the app's own store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.bravatec.videostatus", pref("APP_ADS_LINK"));
        assertFalse(flag("IS_GOOGLE_AD"));
        // a blank or non-numeric flag is off
        assertFalse(flag("IS_APP_AD_LINK"));
        assertFalse(flag("IS_STARTAPP_AD"));
        assertEquals("com.example.next", pref("FORCEFULLY_UPDATE_PKG"));
        // A missing forcefully_update is saved as 0, while the package that was sent is still
        // saved.
        assertEquals(0, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 0));
    }

    @Test
    public void failedAnswersTurnTheAdFlagsOffAndStillOpenMain() throws Exception {
        // Both flags start true, so the assertions below show that failed answers turn them off
        // rather than leaving old values in place.
        AppUtility.saveBoolean(context, "IS_GOOGLE_AD", true);
        AppUtility.saveBoolean(context, "IS_APP_AD_LINK", true);
        // A base path outside api/ makes every call get a 404 error answer from the server.
        Constant.BASE_URL = server.address() + "missing/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(flag("IS_GOOGLE_AD"));
        assertFalse(flag("IS_APP_AD_LINK"));
        // With no settings answer, the update version and package are expected at 13 and this
        // app's own package.
        assertEquals(13, AppUtility.getInt(context, "FORCEFULLY_UPDATE", 0));
        assertEquals("com.bravatec.videostatus", pref("FORCEFULLY_UPDATE_PKG"));
    }

    @Test
    public void offlineShowsTheDialogAndTryAgainGoesOnOnceOnline() throws Exception {
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_try_again));
        // Try again while still offline must leave the dialog open.
        assertTrue(dialog.isShowing());
        setOnline(true);
        tap(dialog.findViewById(R.id.btn_try_again));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
