/*
 * Receives the chosen images when picking finishes.
 */
package com.calvora.album.callback;

import com.calvora.album.model.Image;

import java.util.List;

public interface ImagePickerCallBack {
    void onSelectedDone(List<Image> imageList);
}
