package com.garroto.vmssdk.Model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the vendor SDK's resource-tree node; its channels are kept by {@link com.garroto.vmssdk.VmsStandIn}. */
public class Node {
    private String name;
    private List<Node> subNodes = new ArrayList<>();

    public Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Node> getSubNodes() {
        return subNodes;
    }
}
