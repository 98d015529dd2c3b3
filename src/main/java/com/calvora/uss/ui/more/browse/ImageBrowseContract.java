/*
 * Pairs the browse screen's callback that receives the loaded media list with the presenter call
 * that starts loading it.
 */
package com.calvora.uss.ui.more.browse;

import com.calvora.uss.ui.more.image.VideoThumbImage;

import java.util.List;

public class ImageBrowseContract {

    interface View {
        void showImages(List<VideoThumbImage> images);
    }

    interface Presenter {
        void loadPhotos();
    }
}
