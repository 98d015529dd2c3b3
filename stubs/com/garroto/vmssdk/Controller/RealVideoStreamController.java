package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.Resource;

/** Stand-in for the vendor SDK's live stream source: the channel's IV resource and stream type (0 main, 1 sub). */
public class RealVideoStreamController {
    public final Resource resource;
    public final int streamType;

    public RealVideoStreamController(Resource resource, int streamType) {
        this.resource = resource;
        this.streamType = streamType;
    }
}
