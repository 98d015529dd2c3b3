/*
 * Loads the device media list through LoadMediaUtil and passes the result to the view's showImages
 * from the callback. The Context it keeps is used for that load.
 */
package com.calvora.uss.ui.more.browse;

import android.content.Context;

import com.calvora.framework.mvp.BasePresenter;
import com.calvora.uss.utils.LoadMediaUtil;

public class ImageBrowsePresenter extends BasePresenter<ImageBrowseContract.View> implements
        ImageBrowseContract.Presenter {

    private Context mContext;

    ImageBrowsePresenter(Context context, ImageBrowseContract.View view) {
        super(view);
        mContext = context;
    }

    @Override
    public void loadPhotos() {
        LoadMediaUtil.loadMedias(mContext, images -> getView().showImages(images));
    }
}
