package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.VideoFileInfo;

/** Stand-in for the vendor SDK's playback source of the recordings kept on the device (front end). */
public class FrontVideoStreamController extends VideoFileStreamController {
    public FrontVideoStreamController(VideoFileInfo file, long begin, long end, int mode) {
        super(file, begin, end, true);
    }
}
