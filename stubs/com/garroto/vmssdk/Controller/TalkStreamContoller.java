package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.Resource;

/** Stand-in for the vendor SDK's intercom stream to a channel's OA (audio out) resource. */
public class TalkStreamContoller {
    public final Resource resource;

    public TalkStreamContoller(Resource resource) {
        this.resource = resource;
    }
}
