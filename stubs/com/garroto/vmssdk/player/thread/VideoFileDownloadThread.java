package com.garroto.vmssdk.player.thread;

/** Stand-in for the vendor SDK's clip download thread; the app only implements its listener. */
public class VideoFileDownloadThread {
    public interface DownloadEventListener {
        void onError(int code, String message);

        void onProgress(int index, float fraction);
    }
}
