package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.Model.Session;

/** Stand-in for the vendor SDK's login callback (called on a worker thread). */
public interface LoginListener {
    void onLogin(int code, Session session);

    void onLogout(int code);
}
