/*
 * Relays events from a video file download to the playback fragment. Errors become a toast on the
 * UI thread. Each progress report becomes a percentage for the fragment's download notification,
 * keyed by timeMill. At full progress it also shows a success toast and has FileUtils update the
 * media store for clipFileDir.
 */
package com.calvora.uss.ui.video.playback;

import com.garroto.vmssdk.player.thread.VideoFileDownloadThread;
import com.calvora.uss.R;
import com.calvora.utils.FileUtils;
import com.calvora.utils.ToastUtils;

import java.io.File;

class SingleClipDownloadListener implements VideoFileDownloadThread.DownloadEventListener {
    final SinglePlayBackFragment fragment;
    
    final File clipFileDir;
    
    /**
     * Passed to showNotify as the mark. The mark names the notification channel and, cast to int,
     * is the notification id.
     */
    final long timeMill;
    
    SingleClipDownloadListener(SinglePlayBackFragment fragment, long timeMill, File clipFileDir) {
        this.fragment = fragment;
        this.timeMill = timeMill;
        this.clipFileDir = clipFileDir;
    }
    
    @Override
    public void onError(int code, String message) {
        fragment.runOnUiThread(() -> ToastUtils.showToast(fragment.getContext(), R.string.playback_clip_error));
    }
    
    @Override
    public void onProgress(int index, float progress) {
        // Rounds up, so 0.991 gives 100 and 0.005 gives 1.
        int percent = (int) Math.ceil(progress * 100);
        fragment.showNotify(timeMill, percent);
        // Runs on every call at full progress, not only the first, since only showNotify skips
        // repeats.
        if (progress >= 1.0f)
            fragment.runOnUiThread(() -> {
                ToastUtils.showToast(fragment.getContext(), R.string.playback_clip_success);
                FileUtils.updateMedia(fragment.getContext(), clipFileDir);
            });
    }
}
