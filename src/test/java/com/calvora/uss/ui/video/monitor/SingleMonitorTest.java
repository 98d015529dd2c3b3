/*
 * Opens SingleMonitorActivity directly with a channel extra and checks that it behaves like one
 * window of the live tab. The first test covers the stream-type sheet, camera swipes at the stored
 * speed and the confirmation shown when leaving while recording. The second test checks that a
 * NetworkBreakEvent posted on the default EventBus ends the recording, so stopping needs no
 * confirmation. Both tests set activity and grid themselves, because the helpers they share read
 * these fields.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.VmsStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The single-monitor screen other pages open with a "channel" extra. */
public class SingleMonitorTest extends LiveTestCase {

    @Test
    public void playsTheChannelItIsOpenedWithUnderTheSameControls() {
        // A step of 2 makes the swipe commands below end in speed 2.
        PreferencesUtils.saveInt(context, "cloud_terrace_step", 2);
        Intent intent = new Intent(context, SingleMonitorActivity.class).putExtra("channel", dome.channel(false, null));
        ActivityController<SingleMonitorActivity> c = Robolectric.buildActivity(SingleMonitorActivity.class, intent).setup();
        // Assigned before any helper runs, since click, clickInDialog and waitPlaying act on this
        // screen.
        activity = c.get();
        waitPlaying(dome);
        grid = activity.findViewById(R.id.gv_window_list);
        assertEquals(1, grid.getWindowCount());
        assertEquals("大门球机", ((TextView) grid.getSelectedChild().findViewById(R.id.channel_name)).getText().toString());

        click(R.id.cb_stream_type);
        clickInDialog(R.id.tv_sharpness);
        // The stream switch is expected to leave dome playing again, on stream type 0.
        waitPlaying(dome);
        MonitorWindowView window = grid.getSelectedChild().findViewById(R.id.mv_monitor);
        assertEquals(0, window.getStreamType());

        click(R.id.cb_ptz_control);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 60 px swipe upward is expected to send direction 2 and then the stop value -1.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 40, 0));
        assertEquals(Arrays.asList("P1/0 direct 2 2", "P1/0 direct -1 2"), VmsStandIn.ptzCommands());

        click(R.id.cb_record);
        waitUntil("recording", () -> window.isRecording() && window.isTimerTaskStart());
        // Going back while recording must ask first, and confirming finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals("录像中，是否确认直接退出",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        clickInDialog(R.id.tv_positive);
        assertTrue(activity.isFinishing());
        // The confirmed exit keeps no recording in the video directory.
        assertEquals(0, files(StorageConstant.VIDEO_DIR).length);
    }

    @Test
    public void afterANetworkBreakEndsTheRecordingStopNeedsNoConfirm() {
        Intent intent = new Intent(context, SingleMonitorActivity.class).putExtra("channel", dome.channel(false, null));
        activity = Robolectric.buildActivity(SingleMonitorActivity.class, intent).setup().get();
        waitPlaying(dome);
        grid = activity.findViewById(R.id.gv_window_list);
        MonitorWindowView window = grid.getSelectedChild().findViewById(R.id.mv_monitor);
        click(R.id.cb_record);
        waitUntil("recording", () -> window.isRecording() && window.isTimerTaskStart());
        // The break event is delivered while the recording runs, and idling lets the screen react
        // before stop is pressed.
        EventBus.getDefault().post(new NetworkBreakEvent());
        idle();
        click(R.id.iv_video_stop);
        // If the stop button still asked for confirmation, dome would keep playing and this check
        // would fail.
        assertFalse(player(dome).isPlaying());
    }
}
