/*
 * Registers HoverActivityLifecycleHandler with the debug menu on and follows one run end to end.
 * Without overlay permission, the first activity shows HoverPermissionDialog, and its checkbox
 * writes the stored notice flag. Its OK button opens the system overlay settings for this package.
 * Once permission is granted, resuming starts UnisHoverMenuService, whose HoverView is found among
 * the window manager's views. Records inserted into the transaction provider appear in the network
 * tab, and rows and buttons open the detail, full list and crash screens while collapsing the
 * menu. Stopping the activity stops the service, and destroying the service removes the view.
 */
package com.calvora.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.internal.data.ChuckContentProvider;
import com.calvora.chuck.internal.data.HttpTransaction;
import com.calvora.chuck.internal.ui.TransactionActivity;
import com.calvora.chuck.internal.ui.TransactionListActivity;
import com.calvora.hover.HoverView;
import com.calvora.unishover.R;
import com.calvora.unishover.UnisHoverMenuService;
import com.calvora.unishover.dialog.HoverPermissionDialog;
import com.calvora.unishover.helper.UnisHoverSpHelper;
import com.calvora.whisper.Whisper;
import com.calvora.whisper.ui.ErrorListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HoverActivityLifecycleHandlerTest {

    @Test
    public void debugMenuAsksForOverlayThenFloatsNetworkAndCrashTabsAndHidesInBackground() {
        Application app = RuntimeEnvironment.getApplication();
        Whisper.getInstance().init(app, false);
        app.registerActivityLifecycleCallbacks(new HoverActivityLifecycleHandler(true));

        // Overlays are refused, so starting the first activity brings up the permission dialog.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        HoverPermissionDialog dialog = (HoverPermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox noNotice = dialog.findViewById(R.id.cb_no_notice_more);
        // Each click toggles the box, and the stored flag is read back through a fresh
        // UnisHoverSpHelper. The second click sets it back to false.
        noNotice.performClick();
        assertTrue(new UnisHoverSpHelper(app).getNoticeData());
        noNotice.performClick();
        assertFalse(new UnisHoverSpHelper(app).getNoticeData());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent request = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        // No menu service starts while the permission is missing.
        assertNull(shadowOf(app).getNextStartedService());

        // granted on the settings screen; back in the app the menu floats
        ShadowSettings.setCanDrawOverlays(true);
        // Going through restart and resume makes the handler check again, now with the permission
        // granted.
        activity.pause().stop().restart().resume();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UnisHoverMenuService.class.getName(), started.getComponent().getClassName());
        ServiceController<UnisHoverMenuService> service =
                Robolectric.buildService(UnisHoverMenuService.class, started).create().startCommand(0, 1);
        HoverView hover = hoverView();
        assertEquals(1, withText(hover, "NetWork").size());
        // Collapsed, the menu shows the NetWork tab only; the Crash tab appears after it expands.
        assertTrue(withText(hover, "Crash").isEmpty());

        ContentValues values = new ContentValues();
        values.put(HttpTransaction.REQUEST_DATE, System.currentTimeMillis());
        values.put(HttpTransaction.METHOD, "GET");
        values.put(HttpTransaction.PATH, "/api/channels");
        values.put(HttpTransaction.RESPONSE_CODE, 200);
        // A minimal record is inserted straight into the provider, without any HTTP call.
        app.getContentResolver().insert(ChuckContentProvider.TRANSACTION_URI, values);
        withText(hover, "NetWork").get(0).performClick();
        assertTrue(hover.isExpanded());
        assertEquals(1, withText(hover, "网络请求日志").size());
        assertEquals(1, withText(hover, "Crash").size());
        RecyclerView rv = hover.findViewById(R.id.recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        // a new exchange shows while the list is open
        values.put(HttpTransaction.PATH, "/api/alarms");
        app.getContentResolver().insert(ChuckContentProvider.TRANSACTION_URI, values);
        // Runs the work queued on the main looper, so the open list catches up with the second
        // insert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Measure and layout give the RecyclerView child views to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performClick();
        assertFalse(hover.isExpanded());
        // The activity is started from the application, where Robolectric records it.
        assertEquals(TransactionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        withText(hover, "NetWork").get(0).performClick();
        // The get-more button collapses the menu and opens the full transaction list.
        hover.findViewById(R.id.tv_get_more).performClick();
        assertFalse(hover.isExpanded());
        assertEquals(TransactionListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        withText(hover, "NetWork").get(0).performClick();
        // The menu is expanded on NetWork again, then switched to the Crash tab before the crash
        // log is opened.
        withText(hover, "Crash").get(0).performClick();
        hover.findViewById(R.id.crash_log).performClick();
        assertFalse(hover.isExpanded());
        assertEquals(ErrorListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Stopping the only activity makes the handler stop the menu service.
        activity.pause().stop();
        assertEquals(UnisHoverMenuService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(hoverViewOrNull());
    }

    private static HoverView hoverView() {
        HoverView view = hoverViewOrNull();
        assertTrue(view != null);
        return view;
    }

    private static HoverView hoverViewOrNull() {
        // The shadow window manager lists every view added through it, which includes the
        // HoverView the service shows.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof HoverView) {
                return (HoverView) view;
            }
        }
        return null;
    }

    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any text containing the string, ignoring case, so only
        // exact matches are kept.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        return found;
    }
}
