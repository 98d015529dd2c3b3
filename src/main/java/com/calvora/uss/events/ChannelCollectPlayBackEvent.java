/*
 * Holds a Channel and a collect flag set through setters; until then the channel is null and the
 * flag is false.
 */
package com.calvora.uss.events;

import com.garroto.vmssdk.Model.Channel;

public class ChannelCollectPlayBackEvent {
    private Channel channel;
    private boolean isCollect;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
