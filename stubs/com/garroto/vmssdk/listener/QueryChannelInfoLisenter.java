package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.Model.Channel;

/** Stand-in for the vendor SDK's callback of the channel detail query (called on a worker thread). */
public interface QueryChannelInfoLisenter {
    void onChannel(int code, Channel channel);
}
