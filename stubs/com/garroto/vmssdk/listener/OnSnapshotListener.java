package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.util.SDKError;

import java.util.List;

/** Stand-in for the vendor SDK's snapshot callback (called on a worker thread). */
public interface OnSnapshotListener {
    void onSnapShot(List<String> paths, SDKError error);
}
