package com.garroto.vmssdk.listener;

/** Stand-in for the vendor SDK's callback of a PTZ/preset command (called on the main thread). */
public interface ControlListener {
    void onFinish(int code);
}
