package com.calvora.uss.ui.message.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.request.Request;

/**
 * Binds (or unbinds) this device's push client id to the user, so alarms are pushed to it.
 */
public class GetuiUserIdSaveRequest extends Request {

    @SerializedName("client_id")
    private String clientId;
    @SerializedName("user_id")
    private String userId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
