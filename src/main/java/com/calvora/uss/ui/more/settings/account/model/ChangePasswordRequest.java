/*
 * Request body for a password change, holding the old and the new password; the SerializedName
 * annotations name them old_password and new_password in the JSON, and the class offers only
 * setters.
 */
package com.calvora.uss.ui.more.settings.account.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.request.Request;

/**
 * Body for changing the logged-in user's password.
 */
public class ChangePasswordRequest extends Request {

    @SerializedName("old_password")
    private String oldPassword;
    @SerializedName("new_password")
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
