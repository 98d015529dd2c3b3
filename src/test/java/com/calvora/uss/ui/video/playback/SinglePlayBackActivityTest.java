/*
 * Drives SinglePlayBackActivity for one camera channel that has one platform recording from 03:00
 * to 09:00 of a fixed day. Each test opens the activity at a given moment, then checks which frame
 * the VmsStandIn player starts on, what the time labels show, and how speed changes behave around
 * stop and recording. Each test opens through open and waits with waitPlaying before touching any
 * control. Times in the records and in the player are seconds, while query_time is milliseconds
 * sent as a string.
 */
package com.calvora.uss.ui.video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SinglePlayBackActivityTest extends PlaybackTestCase {
    /**
     * Captured when the test instance is built, before seed changes the default, so restoreZone
     * can put the JVM-wide default back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private long day;
    private VmsStandIn.Cam cam;

    @Before
    public void seed() {
        vmsLogin();
        // Set before day is computed and before the activity formats any label, so expected texts
        // such as 04:59:50 are read in the same zone as day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        day = dayStart(1);
        cam = VmsStandIn.addChannel(VmsStandIn.addNode(null, "全部"), "P1", 1, "东门1");
        // One recording from day + 10800 to day + 32400 seconds; the query times at 5 h and 8 h
        // used below lie inside it.
        cam.records.add(new long[]{day + 3 * 3600, day + 9 * 3600});
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void open(String queryTime) {
        Intent intent = new Intent(context, SinglePlayBackActivity.class).putExtra("channel", cam.channel(true, null));
        if (queryTime != null) {
            intent.putExtra("query_time", queryTime);
        }
        fragment = Robolectric.buildActivity(SinglePlayBackActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.content_layout);
        idle();
    }

    private void waitPlaying() {
        // The player is null until playback begins, hence the null check before isPlaying.
        waitUntil("playing", () -> VmsStandIn.player("P1", 1) != null && VmsStandIn.player("P1", 1).isPlaying());
    }

    @Test
    public void anEarlyMorningTimeStaysOnItsDay() {
        // Worked example: 5 h is 18000 s after day, so query_time is (day + 18000) * 1000; the
        // player starts at day + 17990, ten seconds early, which the label shows as 04:59:50 and
        // which still lies on the same date.
        open(String.valueOf((day + 5 * 3600) * 1000));
        waitPlaying();
        assertEquals(TimeUtils.stampToDateOnlyDate(day * 1000), text(R.id.tv_time_date));
        assertEquals("04:59:50", text(R.id.tv_time_second_start));
        assertEquals(day + 5 * 3600 - 10, VmsStandIn.player("P1", 1).getCurrentFrameTime());
    }

    @Test
    public void deviceSourcePlaysTheDevicesRecordings() {
        cam.resources = new String[]{"SG"};
        // This device recording at 10:00 to 11:00 lies outside the platform one, so a frame at day
        // + 10 h + 590 s can only come from the device's records chosen by playback_source 1; the
        // frame is again ten seconds before the asked time.
        cam.deviceRecords.add(new long[]{day + 10 * 3600, day + 11 * 3600});
        PreferencesUtils.saveInt(context, "playback_source", 1);
        open(String.valueOf((day + 10 * 3600 + 600) * 1000));
        waitPlaying();
        assertEquals(day + 10 * 3600 + 590, VmsStandIn.player("P1", 1).getCurrentFrameTime());
    }

    @Test
    public void speedAppliesAgainAfterStop() {
        open(String.valueOf((day + 8 * 3600) * 1000));
        waitPlaying();
        // Wheel position 3 is the 2x entry, as the speed assertion shows.
        chooseSpeed(3);
        assertEquals(2f, VmsStandIn.player("P1", 1).getSpeed(), 0);
        click(R.id.iv_video_stop);
        // Stopping resets the speed label to 1X; the test then starts playback again by picking a
        // new start time and checks that the chosen speed reaches the new player.
        assertEquals("1X", text(R.id.cb_video_speed));
        pickTime(R.id.tv_time_second_start, 4, 0);
        waitPlaying();
        chooseSpeed(3);
        assertEquals(2f, VmsStandIn.player("P1", 1).getSpeed(), 0);
        assertEquals("2X", text(R.id.cb_video_speed));
        assertTrue(selected().getWindow().isPlaying());
    }

    @Test
    public void whileRecordingTheSpeedRadiosKeepTheSpeedPlaying() {
        open(String.valueOf((day + 8 * 3600) * 1000));
        waitPlaying();
        click(R.id.cb_record);
        waitUntil("recording", () -> selected().getWindow().isRecording() && selected().getWindow().isTimerTaskStart());
        RadioGroup speeds = (RadioGroup) view(R.id.rg_video_speed);
        // Checking the radio in code fires the group's listener as a tap would; during recording
        // the activity answers with a toast and leaves the 1x radio checked and the player at 1x.
        speeds.check(R.id.rb_speed_2x);
        assertEquals("录像过程中无法切换播放速度", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.rb_speed_1x, speeds.getCheckedRadioButtonId());
        assertEquals(1f, VmsStandIn.player("P1", 1).getSpeed(), 0);
        // Ends the recording started above.
        click(R.id.cb_record);
    }

    /**
     * Opens the speed sheet, sets the wheel position and confirms; idle is called so that what the
     * confirm triggers has happened before the caller checks the speed.
     */
    private void chooseSpeed(int position) {
        click(R.id.cb_video_speed);
        DialogFragment speeds = sheet("PlaySpeedChooseFragment");
        ((WheelView) speeds.getDialog().findViewById(R.id.wheelView)).setSelectedPosition(position);
        speeds.getDialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }
}
