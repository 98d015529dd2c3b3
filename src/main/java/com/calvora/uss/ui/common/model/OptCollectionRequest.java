/*
 * Body of the add-or-remove favourite call. Gson writes the fields under the snake_case keys given
 * by SerializedName, and type under its own field name.
 */
package com.calvora.uss.ui.common.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.request.Request;

public class OptCollectionRequest extends Request {

    /**
     * opt_type : 收藏或取消收藏，0收藏，1取消收藏
     */

    @SerializedName("opt_type")
    private int optType;
    /**
     * type : 收藏IPC传0
     */

    private int type;
    /**
     * tree_code : 收藏夹ID
     */

    @SerializedName("tree_code")
    private String treeCode;
    /**
     * channel_code : 通道国标码
     */

    @SerializedName("channel_code")
    private String channelCode;

    public int getOptType() {
        return optType;
    }

    /**
     * CollectionManager reads this back after the call to tell its listener whether the channel
     * was added or removed.
     */
    public void setOptType(int optType) {
        this.optType = optType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
