package com.calvora.uss.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.video.channel.ChannelListFragment;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WindowGridLayout;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.player.MediaPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Live-video tests: a signed-in user with the video module, a logged-in video session, a small resource tree
 * (a PTZ dome with presets, a fixed camera, an offline camera), and helpers that work the screens by their views.
 */
public abstract class LiveTestCase extends AppTestCase {
    protected Node root;
    protected VmsStandIn.Cam dome, fixed, offline;
    protected ActivityController<MainActivity> controller;
    protected Activity activity;
    protected WindowGridLayout grid;

    @Before
    public void seedVideo() throws Exception {
        resetSingletons("com.calvora.uss.ui.video.manager.CheckOnlineManager", "com.calvora.uss.ui.video.ChannelListManager");
        ChannelListFragment.clearData();
        signIn("VMSVM-FUN-AUTH");
        root = VmsStandIn.addNode(null, "指挥中心");
        dome = VmsStandIn.addChannel(root, "P1", 0, "大门球机");
        dome.resources = new String[]{"IV", "PTZ", "OA"};
        VmsStandIn.addPreset(dome, 1, "大门");
        VmsStandIn.addPreset(dome, 3, "岗亭");
        fixed = VmsStandIn.addChannel(root, "F1", 0, "停车场枪机");
        fixed.modelType = 2;
        offline = VmsStandIn.addChannel(root, "F2", 0, "仓库");
        offline.online = false;
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginVideoPlatform();
        for (String dir : new String[]{StorageConstant.IMAGE_DIR, StorageConstant.VIDEO_DIR}) {
            for (String name : files(dir)) {
                new File(dir, name).delete();
            }
        }
    }

    protected static String[] files(String dir) {
        String[] names = new File(dir).list();
        return names == null ? new String[0] : names;
    }

    /** Starts the app's main screen; the live tab is its first page. */
    protected void openLive() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        grid = activity.findViewById(R.id.gv_window_list);
    }

    protected View win(int i) {
        return grid.getChildAt(i);
    }

    protected MonitorWindowView mw(int i) {
        return win(i).findViewById(R.id.mv_monitor);
    }

    protected static MediaPlayer player(VmsStandIn.Cam cam) {
        return VmsStandIn.player(cam.puid, cam.index);
    }

    protected void waitPlaying(VmsStandIn.Cam cam) {
        waitUntil(cam.name + " playing", () -> player(cam) != null && player(cam).isPlaying());
        idle();
    }

    /** Taps "+" on window i and answers the channel picker with one channel, as a picker row does. */
    protected void pick(int i, VmsStandIn.Cam cam) {
        win(i).findViewById(R.id.iv_add_channel).performClick();
        answerPicker(cam);
    }

    /** The picker covers the screen (pause), returns its channel, and the screen comes back. */
    protected void answerPicker(VmsStandIn.Cam cam) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_channel", cam.channel(false, null)));
        controller.resume();
        waitPlaying(cam);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view of the dialog on top (bottom sheets, confirm and name dialogs). */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger on the grid: down in window i (clear of its "+"), moves by (dx, dy) in steps, up. */
    protected void drag(int i, float dx, float dy) {
        View c = win(i);
        float x = c.getLeft() + c.getWidth() / 4f, y = c.getTop() + c.getHeight() / 4f;
        // the grid takes two downs within a second for a double tap (full screen)
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 5; s++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x + dx * s / 5, y + dy * s / 5, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        later(500);
    }

    /** Turns the device; the activities handle the change themselves (configChanges). */
    protected static void rotate(ActivityController<?> c, boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
    }

    /** Two fingers on a view, spreading from one distance apart to another. */
    protected static void pinch(View v, float from, float to) {
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, cy, 0));
        for (int s = 0; s <= 6; s++) {
            float d = from + (to - from) * s / 6;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int p = 0; p < 2; p++) {
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = cx + (p == 0 ? -d : d) / 2;
                at[p].y = cy;
                at[p].pressure = 1;
                at[p].size = 1;
            }
            int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    protected void tap(int i) {
        drag(i, 0, 0);
    }
}
