/*
 * Shows one image from url full screen in a zoomable PhotoView, loaded by Glide. A tap closes the
 * dialog. A long press opens a SaveImageDialog whose save action fetches the image again as a
 * Bitmap on a background thread and hands it to SaveUtil to write to the gallery. Each constructor
 * builds the view at once, so loading starts before show() is called; show() then stretches the
 * window to fill the screen. The context must be an Activity, because the constructors cast it to
 * set the owner and the save error path casts it again.
 */
package com.calvora.uss.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.calvora.uss.R;
import com.calvora.uss.utils.SaveUtil;
import com.calvora.utils.ToastUtils;

public class CheckImageDialog extends Dialog {
    private Context mContext;
    private String url;
    /**
     * The placeholder drawable fills the PhotoView while the URL loads; it is applied only to the
     * displayed image, not to the Bitmap fetched when saving.
     */
    private RequestOptions mOptions = new RequestOptions().placeholder(R.drawable.place_holder);

    public CheckImageDialog(@NonNull Context context, String url) {
        super(context);
        mContext = context;
        this.url = url;
        // Unchecked cast: a context that is not an Activity, such as the application context,
        // throws ClassCastException here.
        setOwnerActivity((Activity) context);
        initView();
    }

    public CheckImageDialog(@NonNull Context context, String url, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.url = url;
        setOwnerActivity((Activity) context);
        initView();
    }

    protected CheckImageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        setOwnerActivity((Activity) context);
        initView();
    }

    @Override
    public void show() {
        // Sizing is applied after super.show(), with the dialog already showing, so these values
        // replace the window size the theme gave it.
        super.show();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zeroing the decor view padding lets the MATCH_PARENT content reach the window edges
        // instead of stopping at the decor's inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    private void initView() {
        setContentView(R.layout.dialog_check_img);
        final PhotoView photoView = findViewById(R.id.photo_view);
        // Loading starts inside the constructor, scoped to mContext, so the image is fetched while
        // the dialog is still unshown.
        Glide.with(mContext).load(url).apply(mOptions).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new SaveImageDialog is made on each long press; setting its listener after
                // show() still works because its save text reads the listener only when tapped.
                SaveImageDialog saveImageDialog = new SaveImageDialog(mContext, R.style.save_item_dialog);
                saveImageDialog.show();
                saveImageDialog.setListener(new SaveImageDialog.OnSaveClickListener() {
                    @Override
                    public void onSaveClick() {
                        // submit().get() blocks until Glide finishes, so the fetch runs on its own
                        // thread rather than the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Glide.with(mContext).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            // Returning false lets the future fail, so get()
                                            // throws and the catch below reports the error with a
                                            // toast.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            // The success toast shows a fixed message, and the
                                            // failure toast shows the error text SaveUtil passes
                                            // back.
                                            SaveUtil.saveImageToGallery(mContext, resource, new SaveUtil.onSaveResultListener() {
                                                @Override
                                                public void onSuccess() {
                                                    ToastUtils.showToast(mContext.getApplicationContext(), "保存成功");
                                                }

                                                @Override
                                                public void onFailed(String error) {
                                                    ToastUtils.showToast(mContext.getApplicationContext(), error);
                                                }
                                            });
                                            // Returning false lets Glide complete the submitted
                                            // future too, so get() returns normally and the catch
                                            // block is skipped.
                                            return false;
                                        }
                                    }).submit().get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(mContext.getApplicationContext(), "保存失败");
                                        }
                                    });
                                }

                            }
                        }).start();
                        // The save menu closes as soon as the thread starts, and the outcome
                        // arrives later as a toast.
                        saveImageDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also
                // dismiss the image.
                return true;
            }
        });
    }
}
