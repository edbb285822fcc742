/*
 * Checks AppManager's list of activities. killActivity finishes and removes the entry of the given
 * class, removeActivity only drops an entry without finishing it, and AppExit finishes all entries
 * and empties the list. Both tests leave the list empty, which the size check of 2 relies on if
 * getInstance() hands both tests the same manager.
 */
package com.lorravan.info.informationplatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stack of open screens: push-opened screens, the mall's pay flow and the exit use it. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * A subclass so that killActivity can pick the detail screen out by class while the plain
     * Activity stays.
     */
    public static class DetailScreen extends Activity {
    }

    @Test
    public void screensComeAndGoFromTheStack() {
        AppManager manager = AppManager.getInstance();
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        Activity detail = Robolectric.buildActivity(DetailScreen.class).create().get();
        manager.addActivity(home);
        manager.addActivity(detail);
        assertEquals(2, manager.getActivitySize());

        manager.killActivity(DetailScreen.class);
        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(1, manager.getActivitySize());

        manager.removeActivity(home);
        assertEquals(0, manager.getActivitySize());
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitFinishesEveryScreen() {
        AppManager manager = AppManager.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(DetailScreen.class).create().get();
        manager.addActivity(first);
        manager.addActivity(second);

        manager.AppExit(second);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(0, manager.getActivitySize());
    }
}
