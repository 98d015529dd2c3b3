/*
 * Presenter for the video screen that only passes its view to the base presenter.
 */
package com.calvora.uss.ui.more.video;

import com.calvora.framework.mvp.BasePresenter;

public class VideoPlayPresenter extends BasePresenter<VideoPlayContract.View> implements VideoPlayContract.Presenter {
    public VideoPlayPresenter(VideoPlayContract.View view) {
        super(view);
    }
}
