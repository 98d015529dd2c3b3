/*
 * Logs in to the video monitoring SDK with the API host's address on a fixed port, the last saved
 * login credentials and a fixed tenant. It reports success or a user-facing error message through
 * VMSLoginListener. The session from the SDK callback is stored in UserManager before the result
 * is reported.
 */
package com.calvora.uss.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garroto.vmssdk.Controller.SessionController;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.listener.LoginListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.utils.PreferencesUtils;

public class VMSManager {

    public static void vmsLogin(Context context, @NonNull final VMSLoginListener vmsLoginListener) {
        SessionController controller = new SessionController();
        String host = ApiClient.getHost();
        String[] hosts = host.split(":");
        int port = 9060;
        String ip = hosts[0];
        // Login fails when no earlier login was saved.
        String account = PreferencesUtils.getString(context, "history_login_account", null);
        String passWord = PreferencesUtils.getString(context, "history_login_password", null);
        if (account == null || passWord == null) {
            vmsLoginListener.onVMSLoginFailed("视频监控平台登录失败");
            return;
        }
        String tenant = "system";
        controller.setParam(ip + ":" + port, account, passWord, tenant);
        controller.login(new LoginListener() {
            @Override
            public void onLogin(int code, Session session) {
                // The session is stored whatever the result code, so a failed login also replaces
                // the stored session.
                UserManager.getInstance().setSession(session);
                Log.d("VMSManager", SDKError.getMsgByCode(code));
                if (vmsLoginListener != null) {
                    if (code == SDKError.OK.code()) {
                        vmsLoginListener.onVMSLoginSuccess();
                    } else {
                        // The SDK's user-disabled message is reported as user locked, and its
                        // unknown-error message as the generic platform login failure; any other
                        // message passes through unchanged.
                        if (SDKError.getMsgByCode(code).equals("用户被禁用")) {
                            vmsLoginListener.onVMSLoginFailed("用户被锁定");
                        } else if (SDKError.getMsgByCode(code).equals("未知错误")) {
                            vmsLoginListener.onVMSLoginFailed("视频监控平台登录失败");
                        } else {
                            vmsLoginListener.onVMSLoginFailed(SDKError.getMsgByCode(code));
                        }
                    }
                }
            }

            @Override
            public void onLogout(int i) {

            }
        });

    }


    public interface VMSLoginListener {
        void onVMSLoginSuccess();

        void onVMSLoginFailed(String errorMsg);
    }
}
