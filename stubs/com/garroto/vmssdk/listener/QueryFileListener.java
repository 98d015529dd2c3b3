package com.garroto.vmssdk.listener;

import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.VideoFileInfo;

import java.util.List;

/** Stand-in for the vendor SDK's callback of a recording query (called on a worker thread; the list is never null). */
public interface QueryFileListener {
    void onFiles(int code, Resource resource, int count, List<VideoFileInfo> files);
}
