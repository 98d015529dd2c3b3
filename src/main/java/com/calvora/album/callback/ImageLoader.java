/*
 * Supplied by the caller to draw an Image into an ImageView.
 */
package com.calvora.album.callback;

import android.widget.ImageView;

import com.calvora.album.model.Image;

public interface ImageLoader {
    void displayImage(ImageView imageView, Image image);
}
