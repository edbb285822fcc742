/*
 * Robolectric checks that the launcher activity starts inside the app's own Application class and
 * shows its progress view. It also checks that MainActivity switches among its five bottom tabs
 * and restores them correctly after being recreated. The shared backend is reset before each test
 * so no state carries over from an earlier test.
 */
package com.lorravan.info.informationplatform.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.MyApplication;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The launcher starts, and the main screen's five tabs each show their fragment. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshBackend() {
        // Reset before every test, because BACKEND is a static field that every test class in the
        // run shares.
        AppRun.BACKEND.reset();
    }

    @Test
    public void launcherStartsWithTheAppAndShowsTheSplash() {
        SkipActivity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(skip.findViewById(R.id.pb_skip));
    }

    @Test
    public void mainShowsEachTab() {
        // The token is stored before setup(), so it is already present when MainActivity is
        // created; the other test classes sign in by storing it the same way.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "token", "t");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // tabs[i] and fragments[i] are paired by index: clicking the i-th button must leave the
        // fragment named at the same index visible.
        int[] tabs = {R.id.rb_bottom_reading, R.id.cb_bottom_live, R.id.rb_bottom_activity, R.id.rb_bottom_find, R.id.rb_bottom_mine};
        String[] fragments = {"HomeFragment", "LiveFragment", "ShopFragment", "VIPsFragment", "MineFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs the posted fragment transactions, so the tab switch is applied before the
            // fragments are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // If several fragments are visible, the last one in the manager's list is kept; the
            // checks after recreation require exactly one visible fragment.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    shown = f;
                }
            }
            // The message names the expected fragment, so a failure shows which tab broke.
            assertNotNull(fragments[i], shown);
            assertEquals(fragments[i], shown.getClass().getSimpleName());
            assertEquals(View.VISIBLE, shown.getView().getVisibility());
        }

        // Recreating rebuilds the activity from saved state. All five tab fragments, found by tags
        // ending in _fragment, must come back, not duplicated, and only one may be visible.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(5, restored.stream().filter(f -> f != null && f.getTag() != null && f.getTag().endsWith("_fragment")).count());
        assertEquals(1, restored.stream().filter(f -> f != null && f.isVisible()).count());
    }
}
