/*
 * Declares the two sides of the image-management screen. The presenter loads, reloads and deletes
 * media, and the view receives the results and the selection count.
 */
package com.calvora.uss.ui.more.image;

import java.util.List;

class ImgManageContract {
    interface View {
        void showImages(List<VideoThumbImage> images);

        void updateImages(List<VideoThumbImage> images);

        void deleteImages();

        void showImagesCount();
    }

    interface Presenter {
        void loadImagesData();

        void deleteImagesData(List<VideoThumbImage> images);

        void updateImages();
    }
}
