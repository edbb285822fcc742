/*
 * Checks which screen SkipActivity leads to for different stored prefs and BACKEND data, and how
 * it handles the two version settings. Each test writes SharedPrefUtils keys, starts SkipActivity
 * with Robolectric, and then takes the next screen from AppRun.next or waits with AppRun.until for
 * a version dialog.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start chain: version check, start ad, and the screen the launcher routes to. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        // Clears users, banners and version settings that another test may have added to BACKEND,
        // so they cannot change the route.
        BACKEND.reset();
    }

    private Activity launch() {
        Robolectric.buildActivity(SkipActivity.class).setup();
        // The route is chosen after start-up, so the screen that SkipActivity opens is taken from
        // AppRun.next, which is given a 6000 ms budget.
        return AppRun.next(6000);
    }

    /** A user who has seen the welcome page, on the installed version (no upgrade wipe), with this token. */
    private void returningUser(String token) {
        // Setting isFirstOpen to false skips WelcomeActivity. Setting spVersionCode to 1 keeps the
        // stored keys from the upgrade wipe.
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", token);
    }

    @Test
    public void routesByFirstOpenTokenAndStartAd() {
        // The steps below share prefs and BACKEND state, so their order matters. At this point
        // nothing is stored yet.
        assertTrue(launch() instanceof WelcomeActivity);

        returningUser("");
        assertTrue(launch() instanceof LoginActivity);

        returningUser(BACKEND.register("13412345678", "abc123"));
        assertTrue(launch() instanceof MainActivity);

        // The token from the step above is still stored, so a start-page banner alone moves the
        // route from MainActivity to AdPageActivity.
        BACKEND.addBanner("StartPage", "http://127.0.0.1/ad.png", 4, "http://127.0.0.1/");
        assertTrue(launch() instanceof AdPageActivity);
    }

    /** Whether the dialog shown last is one with a message, not the request's loading box. */
    private static boolean versionDialogShown() {
        // The latest dialog may be the version request's loading box, whose message view is
        // missing or empty. Null covers the time before any dialog appears.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message != null && message.length() > 0;
    }

    @Test
    public void newerVersionOffersUpdateAndTooOldForcesIt() {
        returningUser("");
        BACKEND.setVersions(1, 2);
        Robolectric.buildActivity(SkipActivity.class).setup();
        AppRun.until(LaunchJobTest::versionDialogShown, 5000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Declining the offer lets the launch continue, and the empty token stored above leads to
        // LoginActivity.
        AppRun.clickText(offer, "取消");
        assertTrue(AppRun.next(4000) instanceof LoginActivity);

        BACKEND.setVersions(2, 2);
        // Clears the recorded dialogs so that the wait below cannot match the offer dialog from
        // the first case.
        ShadowDialog.reset();
        Robolectric.buildActivity(SkipActivity.class).setup();
        AppRun.until(LaunchJobTest::versionDialogShown, 5000);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertEquals("当前版本过低，必须安装新版本后才能正常使用!",
                ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
    }
}
