package com.garroto.vmssdk.listener;

/** Stand-in for the vendor SDK's local-recording callback (called on the main thread). */
public interface RecordVideoListener {
    void onStartSuccess();

    void onErr(int code);

    /** Seconds recorded so far. */
    void onRecord(int seconds);
}
