/*
 * Follows the live tab across the app's life. The first test checks that pausing stops the players
 * and resuming restarts them, that a reopened tab replays the same user's windows, and that
 * another user gets an empty grid. The second cuts the network while one window records: the
 * recording is saved, a warning dialog shows, and the windows keep their channels. Restoring the
 * network and confirming the dialog then replays both.
 */
package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.database.user.User;
import com.calvora.uss.ui.video.LiveTestCase;
import com.calvora.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The live tab across the app's life: play list kept per server and user, background, network loss. */
public class ContinuityTest extends LiveTestCase {

    @Test
    public void playListIsRestoredForTheSameUserAndPlayingFollowsTheApp() throws Exception {
        openLive();
        pick(0, dome);
        // Fixed is picked in window 2, yet the test expects it in window 1 afterwards.
        pick(2, fixed);
        controller.pause().stop();
        assertFalse(player(dome).isPlaying());
        assertFalse(player(fixed).isPlaying());
        controller.start().resume();
        waitPlaying(dome);
        waitPlaying(fixed);
        assertEquals("F1", mw(1).getChannel().getPuid());

        controller.pause().stop().destroy();
        // Nothing is picked after the reopen; both windows come back from the saved list.
        openLive();
        waitPlaying(fixed);
        assertEquals("P1", mw(0).getChannel().getPuid());

        controller.pause().stop().destroy();
        // A different user code is saved under the preference key "user", and the user manager is
        // reset so that it reads it. Window 0 must stay empty after a second.
        User guard = new User();
        guard.setUser_code("guard");
        PreferencesUtils.saveObject(context, "user", guard);
        resetSingletons("com.calvora.uss.ui.user.UserManager");
        openLive();
        later(1000);
        assertNull(mw(0).getChannel());
    }

    @Test
    public void aNetworkBreakSavesRecordingsKeepsWindowsAndReconnectingReplaysThem() throws Exception {
        openLive();
        pick(0, dome);
        pick(1, fixed);
        click(R.id.cb_record);
        waitUntil("recording", () -> mw(1).isRecording() && mw(1).isTimerTaskStart());
        // Lets the recording clock pass one second before the network drops.
        later(1100);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus a connectivity broadcast is how the loss reaches the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(1, files(StorageConstant.VIDEO_DIR).length);
        assertEquals("检测到性能不足或网络异常",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        for (int i = 0; i < 2; i++) {
            // the video server's streams break: the player stops and reports an error
            mw(i).mMediaPlayer.stop();
            mw(i).onError(mw(i).mMediaPlayer, 1, 2006);
        }
        assertEquals("P1", mw(0).getChannel().getPuid());
        assertEquals(3, mw(1).getState());

        // A connected Wi-Fi network announced by broadcast; the dialog's positive button then
        // starts the reconnection, which is confirmed by the 连接成功 toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        clickInDialog(R.id.tv_positive);
        waitUntil("reconnected", () -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        waitPlaying(dome);
        waitPlaying(fixed);
        assertTrue(mw(1).isPlaying());
    }
}
