/*
 * Loads the device media list through LoadMediaUtil and hands it to the view. Deletes the entries
 * the user selected after a confirmation dialog. The stored context is cast to ImgManageActivity
 * for the dialogs and the fragment manager, so the presenter must be built with that activity.
 */
package com.calvora.uss.ui.more.image;

import android.content.Context;

import com.calvora.framework.mvp.BasePresenter;
import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgManagePresenter extends BasePresenter<ImgManageContract.View>
        implements ImgManageContract.Presenter {
    private Context mContext;

    ImgManagePresenter(ImgManageContract.View view, Context context) {
        super(view);
        this.mContext = context;
    }

    @Override
    public void loadImagesData() {
        LoadMediaUtil.loadMedias(mContext, thumbImages -> getView().showImages(thumbImages));
    }

    @Override
    public void deleteImagesData(List<VideoThumbImage> images) {
        // Only entries flagged by the adapter's selection toggling are collected for deletion.
        List<VideoThumbImage> selectedImages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            VideoThumbImage image = images.get(i);
            if (image.isSelected()) {
                selectedImages.add(image);
            }
        }
        // With nothing selected, no dialog is shown.
        if (selectedImages.isEmpty()) {
            return;
        }
        if (selectedImages.size() > images.size()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(mContext.getString(R.string.tip_delete));
        dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                ((ImgManageActivity) mContext).showWaitingDialog();
                LoadMediaUtil.deleteData(mContext,selectedImages, new LoadMediaUtil.OnRemoveListener() {
                    @Override
                    public void onRemove() {
                        // The deleted entries are removed from the caller's own list in place
                        // before the view is told to refresh.
                        images.removeAll(selectedImages);
                        ((ImgManageActivity)mContext).hideWaitingDialog();
                        getView().deleteImages();
                        // The storage root directory is passed to FileUtils.updateMedia once the
                        // files are deleted.
                        FileUtils.updateMedia(mContext, new File(StorageConstant.ROOT));
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(((ImgManageActivity)mContext).getSupportFragmentManager());
    }

    @Override
    public void updateImages() {
        // Reloads the whole media list and routes it to updateImages instead of showImages, so the
        // view can treat a reload differently from the first load.
        LoadMediaUtil.loadMedias(mContext, images -> getView().updateImages(images));
    }
}
