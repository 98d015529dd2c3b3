/*
 * Process-wide singleton that asks ConnectivityManager for the active network on each call. It
 * also stores a connectivity flag set from outside.
 */
package com.calvora.uss.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection: -1 none, 1 Wi-Fi, 0 mobile or other. Also keeps what the last
 * connectivity broadcast said.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    /**
     * Assumes a connection until setConnected reports otherwise.
     */
    private volatile boolean mConnected = true;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as none (-1).
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Only TYPE_WIFI gives 1; mobile, ethernet and any other type give 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }
}
