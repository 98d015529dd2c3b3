package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's PushService: the app's push service base, started by
 * {@link PushManager#initialize}. The stand-in server needs no connection, so it only keeps running.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
