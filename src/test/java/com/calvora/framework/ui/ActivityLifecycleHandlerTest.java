/*
 * Registers a HoverActivityLifecycleHandler built with the debug menu off and runs two activities
 * through their lifecycles. It checks the handler's tracked list and its visible, foreground and
 * background answers. It also checks that no service or dialog appears even though overlays are
 * allowed, and that finishAllActivity() marks every tracked activity as finishing.
 */
package com.calvora.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * A plain Application replaces the app's own, so only the handler registered here observes the
 * activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLifecycleHandlerTest {

    @Test
    public void tracksTheActivitiesAndFinishesThemAllWithTheMenuOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted, so the missing service and dialog come from the menu flag
        // being false, not from a refused permission.
        ShadowSettings.setCanDrawOverlays(true);
        // as the application builds it
        ActivityLifecycleHandler handler = new HoverActivityLifecycleHandler(false);
        app.registerActivityLifecycleCallbacks(handler);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The first activity is stopped and the second stays resumed, so both are still tracked
        // and the app counts as visible.
        first.pause().stop();
        assertEquals(2, handler.getActivities().size());
        assertTrue(handler.isAppVisible());
        assertTrue(handler.isAppInForeground());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());

        // finishAllActivity() only marks the activities finishing. The test then drives their
        // destruction so the handler sees each onDestroy and drops it.
        handler.finishAllActivity();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        first.destroy();
        assertTrue(handler.getActivities().isEmpty());
        assertFalse(handler.isAppVisible());
        assertTrue(handler.isAppInBackground());
    }
}
