package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * The stand-in push server, driven by the run or a test. Once the app has called
 * {@link PushManager#initialize} and {@link PushManager#registerPushIntentService} and push is on, each call
 * creates the registered {@link GTIntentService} (once) and calls it on its worker thread, returning when
 * the callback has finished. Each returns false, delivering nothing, when the app cannot receive.
 */
public final class PushStandIn {
    private PushStandIn() {
    }

    /** The client id the push server gives this app (GTIntentService#onReceiveClientId). */
    public static boolean deliverClientId(Context context, final String clientId) {
        return PushManager.getInstance().deliver(context, "client id",
                service -> service.onReceiveClientId(service, clientId));
    }

    /** A pass-through message with this UTF-8 payload (GTIntentService#onReceiveMessageData). */
    public static boolean deliverPayload(Context context, String payload) {
        final GTTransmitMessage msg = new GTTransmitMessage(payload.getBytes(Charset.forName("UTF-8")));
        return PushManager.getInstance().deliver(context, "payload",
                service -> service.onReceiveMessageData(service, msg));
    }
}
