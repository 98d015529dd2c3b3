/*
 * Checks camera control commands as VmsStandIn.ptzCommands records them. Each command is a string
 * of channel, action, value and speed, and the speed comes from the stored cloud_terrace_step.
 * Control reduces the grid to one window and shows the control panel. Swipes on the picture, the
 * arrow buttons, the focus, aperture and zoom buttons and the control pad each produce a move
 * command and then a stop command with value -1. Presets are listed, added with name checks,
 * called and deleted, both in a portrait wheel dialog and a landscape list. Control is refused
 * without a PTZ-capable channel and ends when the window stops.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.uss.widget.WheelView;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.Model.PrePoint;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Camera control on the live tab: swipes, arrows, lens, presets, at the speed the video settings store. */
public class PtzTest extends LiveTestCase {

    /**
     * Pressing at (5, 5) is enough for a button, which only needs to receive the touch.
     */
    private static void press(View v) {
        press(v, 5, 5);
    }

    private static void press(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The looper is idled so the commands sent on down and up are recorded before the caller
        // reads the list.
        idle();
    }

    private static List<String> commandsSince(int from) {
        List<String> all = VmsStandIn.ptzCommands();
        // subList returns a view, not a copy, of the commands from index from onward. It throws
        // when from exceeds the number of recorded commands, so a missing command fails here
        // rather than at the comparison.
        return all.subList(from, all.size());
    }

    @Test
    public void swipesArrowsAndLensMoveTheCameraAtTheSetSpeed() {
        // A step of 3 makes every command below end in speed 3.
        PreferencesUtils.saveInt(context, "cloud_terrace_step", 3);
        openLive();
        pick(0, dome);
        click(R.id.cb_ptz_control);
        assertEquals("滑动画面即可转动设备", ShadowToast.getTextOfLatestToast());
        // Turning control on reduces the grid to the selected window; turning it off at the end
        // restores 9 windows.
        assertEquals(1, grid.getWindowCount());
        assertTrue(activity.findViewById(R.id.ll_ptz_control).isShown());
        // The dialog that opens with control is clicked on its content before the picture is
        // touched.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_content).performClick();

        View picture = mw(0);
        long t = SystemClock.uptimeMillis();
        // A 60 px swipe to the right is expected to send direction 0 on the move and -1 on
        // release. Pressing the up arrow then sends 3 and -1, so 4 commands exist before the lens
        // steps.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 100, 0));
        press(win(0).findViewById(R.id.img_ptz_up));
        assertEquals(Arrays.asList("P1/0 direct 0 3", "P1/0 direct -1 3", "P1/0 direct 3 3", "P1/0 direct -1 3"),
                VmsStandIn.ptzCommands());

        // Each pair selects a lens mode and presses one of the shared plus or minus buttons. Focus
        // plus gives 1, aperture minus gives 0 and zoom plus gives 1, and each press ends with -1.
        int[][] lens = {{R.id.cb_focus, R.id.iv_plus_portrait}, {R.id.cb_aperture, R.id.iv_minus_portrait},
                {R.id.cb_multiple, R.id.iv_plus_portrait}};
        for (int[] l : lens) {
            click(l[0]);
            press(activity.findViewById(l[1]));
        }
        // The title follows the last mode chosen, which is zoom.
        assertEquals("变倍", ((TextView) activity.findViewById(R.id.tv_control_title_portrait)).getText().toString());
        assertEquals(Arrays.asList("P1/0 focus 1 3", "P1/0 focus -1 3", "P1/0 aperture 0 3", "P1/0 aperture -1 3",
                "P1/0 scale 1 3", "P1/0 scale -1 3"), commandsSince(4));

        click(R.id.cb_video_control);
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.video_control_view);
        later(100);
        // The pad is pressed at its horizontal centre, 30 px from its top, and is expected to give
        // direction 3, like the up arrow. commandsSince(10) skips the 4 swipe and arrow commands
        // and the 6 lens commands.
        press(pad, pad.getWidth() / 2f, 30);
        assertEquals(Arrays.asList("P1/0 direct 3 3", "P1/0 direct -1 3"), commandsSince(10));
        ShadowDialog.getLatestDialog().findViewById(R.id.video_control_close).performClick();
        idle();

        click(R.id.cb_ptz_control);
        assertEquals(9, grid.getWindowCount());
        assertFalse(activity.findViewById(R.id.ll_ptz_control).isShown());
    }

    @Test
    public void presetsAreListedAddedCalledAndDeleted() {
        openLive();
        pick(0, dome);
        click(R.id.cb_ptz_control);
        click(R.id.cb_preset);
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        // dome starts with two presets, with codes 1 and 3 as the stored list below shows.
        assertEquals(2, wheel.getAdapter().getItemCount());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        idle();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_preset_name);
        name.setText("大门");
        clickInDialog(R.id.tv_positive);
        // Each invalid name is rejected in turn: a duplicate, one with illegal characters, then an
        // overlong one. The dialog stays open until a valid name is saved.
        assertEquals("预置点名称已存在", ShadowToast.getTextOfLatestToast());
        name.setText("车库<1>");
        clickInDialog(R.id.tv_positive);
        assertEquals("存在非法字符", ShadowToast.getTextOfLatestToast());
        name.setText("车库车库车库车库车库车库车库车库车库车库车库车库车库车库车库车");
        clickInDialog(R.id.tv_positive);
        assertEquals("预置点名称不能超过30个字符！", ShadowToast.getTextOfLatestToast());
        name.setText("车库");
        clickInDialog(R.id.tv_positive);
        assertEquals("添加预置点成功", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShown());
        List<String> stored = new ArrayList<>();
        for (PrePoint p : dome.presets) {
            stored.add(p.getnPointCode() + p.getSzPointName());
        }
        // Codes 1 and 3 are taken, and the new preset gets code 4, one above the highest, not the
        // free code 2.
        assertEquals(Arrays.asList("1大门", "3岗亭", "4车库"), stored);
        assertEquals(3, wheel.getAdapter().getItemCount());

        // Position 1 is the preset with code 3, so calling it sends preset 3 at speed 0, and
        // deleting it leaves 2.
        wheel.setSelectedPosition(1);
        wheel.getRootView().findViewById(R.id.tv_invoking).performClick();
        idle();
        assertEquals("调用预置点成功", ShadowToast.getTextOfLatestToast());
        assertEquals("P1/0 preset 3 0", VmsStandIn.ptzCommands().get(0));
        wheel.getRootView().findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals("删除预置点成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dome.presets.size());
        assertEquals(2, wheel.getAdapter().getItemCount());
    }

    @Test
    public void inLandscapePresetsAreChosenFromAList() {
        openLive();
        pick(0, dome);
        click(R.id.cb_ptz_control);
        // In landscape the presets appear in a RecyclerView instead of the wheel dialog.
        rotate(controller, true);
        click(R.id.cb_preset);
        RecyclerView list = activity.findViewById(R.id.rv_preset_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // With nothing chosen from the list, calling a preset is refused.
        click(R.id.tv_invoking);
        assertEquals("请先添加预置点", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.tv_invoking);
        assertEquals(Arrays.asList("P1/0 preset 3 0"), VmsStandIn.ptzCommands());

        click(R.id.tv_setting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_preset_name)).setText("车库");
        clickInDialog(R.id.tv_positive);
        assertEquals(3, list.getAdapter().getItemCount());
        // Deleting after the add removes the newly added preset, which leaves the first two names
        // unchanged.
        click(R.id.tv_delete);
        assertEquals("删除预置点成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("大门", "岗亭"), Arrays.asList(dome.presets.get(0).getSzPointName(), dome.presets.get(1).getSzPointName()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void controlNeedsAPtzChannelAndEndsWhenTheWindowStops() {
        openLive();
        click(R.id.cb_ptz_control);
        assertEquals("当前窗口没有视频", ShadowToast.getTextOfLatestToast());
        pick(1, dome);
        click(R.id.tv_channel_pick);
        answerPicker(fixed);
        click(R.id.cb_ptz_control);
        // fixed has no PTZ support, so the control box is left unchecked.
        assertEquals("该通道不支持此操作", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_ptz_control)).isChecked());

        click(R.id.tv_channel_pick);
        answerPicker(dome);
        click(R.id.cb_ptz_control);
        assertTrue(win(1).findViewById(R.id.img_ptz_up).isShown());
        // Stopping the window unchecks control, hides the panel and the arrows, and brings back
        // the 9 windows.
        click(R.id.iv_video_stop);
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_ptz_control)).isChecked());
        assertFalse(activity.findViewById(R.id.ll_ptz_control).isShown());
        assertFalse(win(1).findViewById(R.id.img_ptz_up).isShown());
        assertEquals(9, grid.getWindowCount());
    }
}
