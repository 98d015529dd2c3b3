package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.Model.Session;

/** Stand-in for the vendor SDK's callback of the resource-tree query (called on a worker thread). */
public interface QueryNodeListener {
    void onNodeFinish(int code, Session session, Node root);
}
