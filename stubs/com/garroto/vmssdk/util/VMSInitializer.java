package com.garroto.vmssdk.util;

import android.content.Context;

import com.garroto.vmssdk.Controller.SessionController;

/** Stand-in for the vendor SDK's set-up: nothing to load; release ends the session. */
public class VMSInitializer {
    public static void init(Context context) {
    }

    public static void release() {
        SessionController.logout();
    }
}
