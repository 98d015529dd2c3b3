package com.calvora.uss.ui.user.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.request.Request;

/**
 * Login body: the account and the MD5 of its password.
 */
public class UserLoginRequest extends Request {

    @SerializedName("user_code")
    private String userCode;
    private String password;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
