/*
 * Turns download events for one video clip into user feedback for the playback fragment. Errors
 * show a toast on the UI thread. Each progress update goes to the fragment's notification, keyed
 * by the clip time. The first full update also shows a success toast and rescans the clip
 * directory.
 */
package com.calvora.uss.ui.video.playback;

import com.garroto.vmssdk.player.thread.VideoFileDownloadThread;
import com.calvora.uss.R;
import com.calvora.utils.FileUtils;
import com.calvora.utils.ToastUtils;

import java.io.File;

class ClipDownloadListener implements VideoFileDownloadThread.DownloadEventListener {
    final PlayBackFragment fragment;
    final long timeMillis;
    final File clipFileDir;
    /**
     * Set on the first update at or above 1, so the success toast and media scan run once even if
     * more full updates follow.
     */
    private boolean completed;

    ClipDownloadListener(PlayBackFragment fragment, long timeMillis, File clipFileDir) {
        this.fragment = fragment;
        this.timeMillis = timeMillis;
        this.clipFileDir = clipFileDir;
    }

    @Override
    public void onError(int error, String url) {
        this.fragment.runOnUiThread(() -> ToastUtils.showToast(this.fragment.getContext(), R.string.playback_clip_error));
    }

    @Override
    public void onProgress(int id, float percent) {
        // percent is a fraction. Rounding up makes 0.991 report 100, but completion waits for the
        // full fraction; 0.001 becomes 1.
        final int intPercent = (int) Math.ceil(percent * 100);
        // Called on the reporting thread; showNotify drops a value equal to the last one it
        // showed.
        this.fragment.showNotify(timeMillis, intPercent);
        if (percent >= 1f && !completed) {
            completed = true;
            fragment.runOnUiThread(() -> {
                ToastUtils.showToast(this.fragment.getContext(), R.string.playback_clip_success);
                FileUtils.updateMedia(this.fragment.getContext(), this.clipFileDir);
            });
        }
    }
}
