package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's pass-through message: the payload bytes the server sent.
 */
public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
