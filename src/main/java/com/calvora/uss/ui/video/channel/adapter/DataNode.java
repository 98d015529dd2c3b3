package com.calvora.uss.ui.video.channel.adapter;

/**
 * One row of the channel tree: wraps a Node or a Channel with its parent row, depth and expanded state.
 */
public class DataNode<T> {
    private T data;
    private DataNode parent;
    private int hierarchy;
    private boolean expand;

    public DataNode(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public DataNode getParent() {
        return parent;
    }

    public void setParent(DataNode parent) {
        this.parent = parent;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
