/*
 * Links ImageAdapter clicks to the selection's owner and the camera.
 */
package com.calvora.album.callback;

import com.calvora.album.model.Image;

public interface ImageSelectedCallBack {
    void onSelectedUpdate(Image image, boolean isAdd);

    int getSelectedCount();

    void onOpenCamera();
}
