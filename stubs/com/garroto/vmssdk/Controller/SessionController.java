package com.garroto.vmssdk.Controller;

import android.content.Context;

import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.listener.LoginListener;
import com.garroto.vmssdk.util.SDKError;

/** Stand-in for the vendor SDK's session: logs in against the accounts seeded in {@link VmsStandIn}. */
public class SessionController {
    private String mAddress, mAccount, mPassword;

    public void setParam(String address, String account, String password, String tenant) {
        mAddress = address;
        mAccount = account;
        mPassword = password;
    }

    /** Answers on a worker thread: code 0 with the new session, or an error code and no session. */
    public void login(LoginListener listener) {
        VmsStandIn.worker(() -> {
            SDKError result = VmsStandIn.login(mAddress, mAccount, mPassword);
            listener.onLogin(result.code(), result == SDKError.OK ? VmsStandIn.session() : null);
        });
    }

    public static void logout() {
        VmsStandIn.setSession(null);
    }

    /** Server notices are broadcast to this context. */
    public static void registerNotify(Context context) {
        VmsStandIn.setNotifyContext(context);
    }

    public static void unregisterNotify(Context context) {
        if (VmsStandIn.notifyContext() == context) {
            VmsStandIn.setNotifyContext(null);
        }
    }
}
