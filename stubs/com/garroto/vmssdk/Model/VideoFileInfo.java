package com.garroto.vmssdk.Model;

/** Stand-in for the vendor SDK's recording file: the resource it was queried by and its span in epoch seconds. */
public class VideoFileInfo {
    private final Resource resource;
    private final long beginTime;
    private final long endTime;

    public VideoFileInfo(Resource resource, long beginTime, long endTime) {
        this.resource = resource;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public Resource getResource() {
        return resource;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
