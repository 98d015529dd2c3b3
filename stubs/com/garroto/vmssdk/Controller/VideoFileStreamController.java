package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.VideoFileInfo;

/** Stand-in for the vendor SDK's playback source: the channel's platform recordings from begin to end (epoch seconds). */
public class VideoFileStreamController {
    public final VideoFileInfo file;
    public final long begin;
    public final long end;
    public final boolean device;

    public VideoFileStreamController(VideoFileInfo file, long begin, long end, int mode) {
        this(file, begin, end, false);
    }

    VideoFileStreamController(VideoFileInfo file, long begin, long end, boolean device) {
        this.file = file;
        this.begin = begin;
        this.end = end;
        this.device = device;
    }
}
