/*
 * Covers the live tab's window grid through LiveTestCase's helpers and its dome and fixed cameras.
 * The cameras carry puids P1 and F1. The first test places channels, either one into a chosen
 * window or several through the picker activity, and follows which window is selected. The second
 * test switches between 1, 4 and 9 windows and checks window widths against the grid width. It
 * drags windows sideways to swap them and upward to clear them. A recording window must ask before
 * it is cleared, and a downward drag clears nothing. Each step builds on the state the previous
 * one left.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The live tab's grid: picking channels into windows, selecting, layouts, dragging, stopping. */
public class LiveViewTest extends LiveTestCase {

    @Test
    public void pickedChannelsPlayInTheGridAndATapSelectsAWindow() {
        openLive();
        pick(4, dome);
        // State 2 is the playing state, the same value the playback tests wait for alongside a
        // playing player.
        assertEquals(2, mw(4).getState());
        assertEquals(View.GONE, win(4).findViewById(R.id.pb_loading).getVisibility());
        assertEquals("大门球机", ((TextView) win(4).findViewById(R.id.channel_name)).getText().toString());
        assertSame(win(4), grid.getSelectedChild());

        click(R.id.tv_channel_pick);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChannelPickerActivity picker = Robolectric.buildActivity(ChannelPickerActivity.class, intent).setup().get();
        // The picker completes only after fixed is registered with CheckOnlineManager. Its result
        // shrinks the grid to 4 windows and places dome in window 0 and fixed in window 1, even
        // though dome was first picked into window 4.
        CheckOnlineManager.getInstance().addCheck(fixed.channel(true, null));
        picker.findViewById(R.id.tv_complete).performClick();
        waitPlaying(fixed);
        assertEquals(4, grid.getWindowCount());
        assertEquals("P1", mw(0).getChannel().getPuid());
        assertEquals("F1", mw(1).getChannel().getPuid());

        tap(1);
        assertSame(win(1), grid.getSelectedChild());
    }

    @Test
    public void windowCountDragSwapAndDragUpRemovalAskingWhileRecording() {
        openLive();
        pick(0, dome);
        pick(1, fixed);
        click(R.id.cb_window_count);
        clickInDialog(R.id.tv_4p);
        assertEquals(4, grid.getWindowCount());
        // With 4 windows the grid is 2 by 2, so each window is half the grid width. With 1 window
        // it is the full width, and with 9 windows a third.
        assertEquals(grid.getWidth() / 2, win(3).getWidth());
        click(R.id.cb_window_count);
        clickInDialog(R.id.tv_1p);
        assertEquals(grid.getWidth(), grid.getSelectedChild().getWidth());
        click(R.id.cb_window_count);
        clickInDialog(R.id.tv_9p);
        assertEquals(grid.getWidth() / 3, win(8).getWidth());

        // Dragging window 0 right by one window width drops it on window 1, so F1 and P1 trade
        // places.
        drag(0, win(0).getWidth(), 0);
        assertEquals("F1", mw(0).getChannel().getPuid());
        assertEquals("P1", mw(1).getChannel().getPuid());

        // An upward drag of 120 px clears window 0, which now holds fixed, and stops fixed's
        // player.
        drag(0, 0, -120);
        assertNull(mw(0).getChannel());
        assertFalse(player(fixed).isPlaying());

        tap(1);
        click(R.id.cb_record);
        waitUntil("recording", () -> mw(1).isRecording() && mw(1).isTimerTaskStart());
        // Another window is selected first, so the confirmation below depends on window 1
        // recording, not on window 1 being selected.
        tap(4);
        drag(1, 0, -120);
        assertEquals("录像中，是否确认删除当前窗口", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        clickInDialog(R.id.tv_negative);
        assertTrue(player(dome).isRecording());
        // A downward drag of 60 px neither opens a dialog nor moves dome out of window 1.
        drag(3, 0, 60);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("P1", mw(1).getChannel().getPuid());
        drag(1, 0, -120);
        clickInDialog(R.id.tv_positive);
        assertNull(mw(1).getChannel());
        assertFalse(player(dome).isRecording());
        // Confirming the removal stops the recording without leaving a file in the video
        // directory.
        assertEquals(0, files(StorageConstant.VIDEO_DIR).length);
    }
}
