package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Node;

import java.util.List;

/** Stand-in for the vendor SDK's callback of a node's channel query (called on a worker thread). */
public interface QueryNodeChannelListener {
    void onChannelFinish(int code, Node node, List<Channel> channels);
}
