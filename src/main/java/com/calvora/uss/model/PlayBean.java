package com.calvora.uss.model;

import com.garroto.vmssdk.Model.Channel;

/**
 * A channel that played in a window, with its stream type; saved so the play list can be restored.
 */
public class PlayBean {

    private Channel channel;
    private int streamType;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
