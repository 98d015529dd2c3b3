/*
 * Drives the playback tab inside MainActivity against a VmsStandIn tree of one area holding
 * channels P1 and P2. P1 has platform recordings yesterday from 8 to 9 and from 10 to 11. P2 has
 * only a device recording from 8 to 9. Each test picks a day and a time range through
 * PlaybackTestCase's pickers and adds channels through the real picker activity. It then checks
 * players, window states, toasts and saved files. Changing the range while a channel is in a
 * window re-queries without re-adding it.
 */
package com.calvora.uss.ui.video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WheelView;
import com.calvora.uss.widget.WindowGridLayout;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.player.MediaPlayer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class PlayBackFragmentTest extends PlaybackTestCase {
    /**
     * The activity that hosts the tab; picker requests and results pass through it.
     */
    private MainActivity main;
    /**
     * Yesterday's local midnight in epoch seconds; every recording range is an offset from it.
     */
    private long yesterday;

    @Before
    public void openPlaybackTab() throws Exception {
        resetSingletons("com.calvora.uss.ui.video.ChannelListManager", "com.calvora.uss.ui.video.manager.CheckVideotapeManager");
        vmsLogin();
        // Granted so recording and snapshots can write their files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        yesterday = dayStart(1);
        Node root = VmsStandIn.addNode(null, "全部");
        Node east = VmsStandIn.addNode(root, "东区");
        VmsStandIn.Cam p1 = VmsStandIn.addChannel(east, "P1", 1, "东门1");
        // Ranges are {start, end} in seconds, so yesterday + 8 * 3600 is 08:00.
        p1.records.add(new long[]{yesterday + 8 * 3600, yesterday + 9 * 3600});
        p1.records.add(new long[]{yesterday + 10 * 3600, yesterday + 11 * 3600});
        VmsStandIn.Cam p2 = VmsStandIn.addChannel(east, "P2", 1, "东门2");
        // P2's resources and device-only recording make it the channel the device-source test
        // relies on.
        p2.resources = new String[]{"IV", "SG"};
        p2.deviceRecords.add(new long[]{yesterday + 8 * 3600, yesterday + 9 * 3600});
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_playback));
        idle();
        // The tab's fragment is found by type among the activity's fragments. If none matches,
        // fragment stays null and the first view lookup fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayBackFragment) {
                fragment = f;
            }
        }
    }

    /** Taps the selected empty window and picks the channel in the picker's tree. */
    private void addChannel(int row) {
        selected().getItemView().findViewById(R.id.iv_add_channel).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The add button must open the channel picker and no other screen.
        assertEquals(ChannelPickerActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ChannelPickerActivity.class, request).setup().get();
        RecyclerView tree = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        // The tree first shows one top row. Tapping it expands the tree to three rows, where rows
        // 1 and 2 are the channels P1 and P2 as the tests use them.
        waitUntil("tree", () -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 1);
        row(tree, 0).performClick();
        waitUntil("channels", () -> tree.getAdapter().getItemCount() == 3);
        row(tree, row).findViewById(R.id.iv_start).performClick();
        // The picker is never finished. Its result intent is handed to the main activity as an OK
        // result for the same request, and idling lets the tab act on it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    private void waitPlaying(String puid) {
        // Both the player for channel 1 of puid and state 2 of the selected window are required,
        // so the player running alone does not pass.
        waitUntil(puid + " playing", () -> VmsStandIn.player(puid, 1) != null && VmsStandIn.player(puid, 1).isPlaying()
                && selected().getWindow().getState() == 2);
    }

    @Test
    public void findsTheRangesRecordingsAndPlaysThem() throws Exception {
        pickDay(yesterday);
        pickTime(R.id.tv_time_second_start, 8, 30);
        pickTime(R.id.tv_time_second_end, 10, 15);
        assertEquals("08:30:00", text(R.id.tv_time_second_start));
        // The end time is inclusive to the last second of its minute, so 10:15 becomes 10:15:59.
        assertEquals("10:15:59", text(R.id.tv_time_second_end));
        addChannel(1);
        waitPlaying("P1");
        MediaPlayer player = VmsStandIn.player("P1", 1);
        // Play starts at the range start, 08:30 (yesterday + 30600 s), not at the 08:00 start of
        // the recording it falls in.
        assertEquals(yesterday + 8 * 3600 + 1800, player.getCurrentFrameTime());

        pickTime(R.id.tv_time_second_start, 12, 0);
        pickTime(R.id.tv_time_second_end, 12, 30);
        // No recording overlaps 12:00 to 12:30, and the re-query caused by the new range must say
        // so.
        waitUntil("no recordings", () -> "没有可点播录像".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deviceSourceQueriesTheDevicesRecordings() throws Exception {
        // Source 1 queries the device, where P2's only recording lives.
        PreferencesUtils.saveInt(context, "playback_source", 1);
        pickDay(yesterday);
        pickTime(R.id.tv_time_second_start, 8, 30);
        addChannel(2);
        waitPlaying("P2");

        PreferencesUtils.saveInt(context, "playback_source", 0);
        // With the source back at 0, the new start triggers a platform query, and P2 has no
        // platform recordings.
        pickTime(R.id.tv_time_second_start, 8, 40);
        waitUntil("no platform recordings", () -> "没有可点播录像".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void severalPickedChannelsFillTheWindowsAndStopTogether() {
        long now = System.currentTimeMillis() / 1000;
        // Both channels get a recording from today's midnight up to now. The test picks no day,
        // and the tab is expected to query that range.
        long today = yesterday + 86400;
        VmsStandIn.cam("P1", 1).records.add(new long[]{today, now});
        VmsStandIn.cam("P2", 1).records.add(new long[]{today, now});
        selected().getItemView().findViewById(R.id.iv_add_channel).performClick();
        Activity picker = Robolectric.buildActivity(ChannelPickerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView tree = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        waitUntil("tree", () -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 1);
        row(tree, 0).performClick();
        waitUntil("channels", () -> tree.getAdapter().getItemCount() == 3);
        // Tapping rows selects both channels, and completing fills the windows from the selected
        // one on. The grid switches to 4 windows to hold them.
        row(tree, 1).performClick();
        row(tree, 2).performClick();
        picker.findViewById(R.id.tv_complete).performClick();
        idle();
        assertEquals(4, ((WindowGridLayout) view(R.id.gv_window_list)).getWindowCount());
        waitUntil("both playing", () -> VmsStandIn.player("P1", 1) != null && VmsStandIn.player("P1", 1).isPlaying()
                && VmsStandIn.player("P2", 1) != null && VmsStandIn.player("P2", 1).isPlaying());
        assertTrue(view(R.id.iv_video_stop_all).isEnabled());

        click(R.id.iv_video_stop_all);
        assertFalse(VmsStandIn.player("P1", 1).isPlaying() || VmsStandIn.player("P2", 1).isPlaying());
        assertFalse(view(R.id.iv_video_stop_all).isEnabled());
    }

    @Test
    public void pauseResumeStopWindowCountAndFullScreen() throws Exception {
        pickDay(yesterday);
        pickTime(R.id.tv_time_second_start, 8, 0);
        addChannel(1);
        waitPlaying("P1");
        MonitorWindowView window = selected().getWindow();
        click(R.id.iv_video_start);
        // The start button toggles pause: state 3 with a paused player, and state 2 again on
        // resume.
        assertEquals(3, window.getState());
        assertTrue(VmsStandIn.player("P1", 1).isPaused());
        click(R.id.iv_video_start);
        assertEquals(2, window.getState());
        assertFalse(VmsStandIn.player("P1", 1).isPaused());

        click(R.id.cb_window_count);
        sheet("BottomChooseWindowCountFragment").getDialog().findViewById(R.id.tv_4p).performClick();
        idle();
        assertEquals(4, ((WindowGridLayout) view(R.id.gv_window_list)).getWindowCount());
        assertEquals("4画面", text(R.id.cb_window_count));

        click(R.id.iv_full_screen);
        // Full screen shows only the selected window and the landscape speed radios.
        assertEquals(1, ((WindowGridLayout) view(R.id.gv_window_list)).getWindowCount());
        assertEquals(View.VISIBLE, view(R.id.rg_playback_video_speed).getVisibility());

        click(R.id.iv_video_stop);
        assertFalse(VmsStandIn.player("P1", 1).isPlaying());
        // After stop, the start button is disabled and the window offers the add button again.
        assertFalse(view(R.id.iv_video_start).isEnabled());
        assertEquals(View.VISIBLE, selected().getItemView().findViewById(R.id.iv_add_channel).getVisibility());
    }

    @Test
    public void speedFromTheSheetAndTheLandscapeRadios() throws Exception {
        click(R.id.cb_video_speed);
        // Speed is refused while nothing plays.
        assertEquals("没有视频正在播放", ShadowToast.getTextOfLatestToast());
        pickDay(yesterday);
        pickTime(R.id.tv_time_second_start, 8, 0);
        addChannel(1);
        waitPlaying("P1");

        click(R.id.cb_video_speed);
        DialogFragment speeds = sheet("PlaySpeedChooseFragment");
        ((WheelView) speeds.getDialog().findViewById(R.id.wheelView)).setSelectedPosition(3);
        speeds.getDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(2f, VmsStandIn.player("P1", 1).getSpeed(), 0);
        assertEquals("2X", text(R.id.cb_video_speed));

        click(R.id.iv_full_screen);
        ((RadioGroup) view(R.id.rg_playback_video_speed)).check(R.id.rb_playback_speed_1_4x);
        assertEquals(0.25f, VmsStandIn.player("P1", 1).getSpeed(), 0);
        assertEquals("1/4X", text(R.id.cb_video_speed));
        click(R.id.cb_record);
        // Recording is refused at any speed other than normal.
        assertEquals("请先切换至正常播放速度", ShadowToast.getTextOfLatestToast());
        assertFalse(selected().getWindow().isRecording());
    }

    @Test
    public void recordsAndSnapsThePlayback() throws Exception {
        pickDay(yesterday);
        pickTime(R.id.tv_time_second_start, 8, 0);
        addChannel(1);
        waitPlaying("P1");
        List<File> videos = files(StorageConstant.VIDEO_DIR);
        List<File> images = files(StorageConstant.IMAGE_DIR);
        click(R.id.cb_record);
        waitUntil("recording", () -> selected().getWindow().isRecording() && selected().getWindow().isTimerTaskStart());
        // Three seconds of main-looper time pass so the recording has content before it is
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(R.id.cb_video_speed);
        assertEquals("录像过程中无法切换播放速度", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_record);
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        List<File> recorded = files(StorageConstant.VIDEO_DIR);
        // Subtracting the files that existed before leaves only the ones this test created.
        recorded.removeAll(videos);
        assertEquals(1, recorded.size());
        assertTrue(LoadMediaUtil.isRealVideoFile(context, recorded.get(0)));

        click(R.id.cb_capture);
        waitUntil("snapshot", () -> "抓拍成功".equals(ShadowToast.getTextOfLatestToast()));
        List<File> snapped = files(StorageConstant.IMAGE_DIR);
        snapped.removeAll(images);
        assertEquals(1, snapped.size());
        // Both files are deleted so later tests see the directories as before. If the first delete
        // fails, && skips the second one.
        assertTrue(recorded.get(0).delete() && snapped.get(0).delete());
    }
}
