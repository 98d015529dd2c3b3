/*
 * Works the live tab's toolbar on the selected window. The last pick leaves that window selected,
 * and tapping another window moves the selection. Stop acts on one window and stop-all on every
 * window. The stream dialog changes only the selected window's stream, and sound follows the
 * selection so that only one window is audible. A snapshot and a recording land in the capture
 * folders, and the media loader lists them. Full screen and rotation swap the layouts, the
 * keep-screen-on flag follows playback, and digital zoom answers a pinch and resets when turned
 * off.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The live tab's controls on the selected window: stop, stream, sound, snapshot, recording. */
public class LiveControlsTest extends LiveTestCase {

    @Test
    public void stopsTheSelectedWindowThenAll() {
        openLive();
        pick(0, dome);
        pick(1, fixed);
        // Window 1 was picked last and is still selected, so only fixed stops while dome keeps
        // playing.
        click(R.id.iv_video_stop);
        assertNull(mw(1).getChannel());
        assertFalse(player(fixed).isPlaying());
        assertTrue(player(dome).isPlaying());
        // With every window empty, stop-all disables itself.
        click(R.id.iv_video_stop_all);
        assertFalse(player(dome).isPlaying());
        assertNull(mw(0).getChannel());
        assertFalse(activity.findViewById(R.id.iv_video_stop_all).isEnabled());
    }

    @Test
    public void switchesStreamAndKeepsOneWindowAudible() {
        openLive();
        pick(0, dome);
        pick(1, fixed);
        click(R.id.cb_stream_type);
        // Choosing the sharper option gives window 1 stream type 0, labelled 主码流, while window 0
        // keeps type 1.
        clickInDialog(R.id.tv_sharpness);
        waitPlaying(fixed);
        assertEquals(0, mw(1).getStreamType());
        assertEquals("主码流", ((TextView) activity.findViewById(R.id.cb_stream_type)).getText().toString());
        assertEquals(1, mw(0).getStreamType());

        click(R.id.cb_audio);
        assertEquals("打开声音", ShadowToast.getTextOfLatestToast());
        assertTrue(player(fixed).isAudioEnable());
        // Selecting window 0 moves the audio checkbox to that window's state, which is off.
        // Turning it on for dome mutes fixed.
        tap(0);
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_audio)).isChecked());
        click(R.id.cb_audio);
        assertTrue(player(dome).isAudioEnable());
        assertFalse(player(fixed).isAudioEnable());
        click(R.id.cb_audio);
        assertEquals("已静音", ShadowToast.getTextOfLatestToast());
        assertFalse(player(dome).isAudioEnable());
    }

    @Test
    public void snapshotAndRecordingAreSavedInTheCaptureFolders() throws Exception {
        // With this mode, one capture is expected to write three images.
        PreferencesUtils.saveInt(context, "capture_mode", 3);
        openLive();
        pick(0, dome);
        click(R.id.cb_capture);
        waitUntil("snapshot", () -> "抓拍成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, files(StorageConstant.IMAGE_DIR).length);
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_capture)).isChecked());

        click(R.id.cb_record);
        waitUntil("recording", () -> mw(0).isRecording() && mw(0).isTimerTaskStart());
        TextView clock = win(0).findViewById(R.id.tv_record_time);
        assertEquals("00:00:00", clock.getText().toString());
        // Both real time and the main looper's clock move 1.2 s, so the record clock shows one
        // second.
        Thread.sleep(1200);
        later(1200);
        assertEquals("00:00:01", clock.getText().toString());
        click(R.id.cb_record);
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        assertFalse(clock.isShown());
        String[] videos = files(StorageConstant.VIDEO_DIR);
        assertEquals(1, videos.length);
        assertTrue(LoadMediaUtil.isRealVideoFile(context, new File(StorageConstant.VIDEO_DIR, videos[0])));

        List<String> listed = new ArrayList<>();
        // The three images and the one video make 4 media entries.
        LoadMediaUtil.loadMedias(context, images -> images.forEach(i -> listed.add(new File(i.getPath()).getName())));
        waitUntil("media listed", () -> listed.size() == 4);
        assertTrue(listed.contains(videos[0]));
    }

    @Test
    public void fullScreenAndBackKeepsTheScreenOnAndZoomsDigitally() {
        openLive();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is off with nothing playing, on once windows play, and off again
        // after stop-all.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        pick(0, dome);
        pick(4, fixed);
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);

        // Full screen asks for landscape and shows a single window. rotate then applies the
        // configuration, since the activity handles the change itself, and Back asks for portrait
        // again.
        click(R.id.cb_full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, grid.getWindowCount());
        rotate(controller, true);
        assertTrue(activity.findViewById(R.id.ll_spinner_landscape).isShown());
        assertFalse(activity.findViewById(R.id.tv_channel_pick).isShown());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(controller, false);
        assertFalse(activity.findViewById(R.id.ll_spinner_landscape).isShown());
        assertTrue(activity.findViewById(R.id.tv_channel_pick).isShown());

        // Zoom acts on window 4, the last one picked. Spreading the fingers from 60 to 300 pixels
        // must scale it past 1.2, and turning zoom off resets it to 1.
        click(R.id.cb_enlarge);
        pinch(mw(4), 60, 300);
        assertTrue(scale(mw(4)) > 1.2f);
        click(R.id.cb_enlarge);
        assertEquals(1f, scale(mw(4)), 0.01f);

        click(R.id.iv_video_stop_all);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    /**
     * The horizontal scale is read from the texture view's transform matrix.
     */
    private static float scale(TextureView view) {
        float[] values = new float[9];
        view.getTransform(new Matrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
