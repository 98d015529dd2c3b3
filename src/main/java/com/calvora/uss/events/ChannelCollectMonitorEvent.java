/*
 * Pairs a Channel with a collect flag, both filled in by setters; a new instance holds a null
 * channel and false until they are set.
 */
package com.calvora.uss.events;

import com.garroto.vmssdk.Model.Channel;

public class ChannelCollectMonitorEvent {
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
