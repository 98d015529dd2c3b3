/*
 * A fluent builder holds the picker's settings: host container view, image loader, result
 * callback, select mode, selection limit and FileProvider authority. start() builds an
 * ImagePickerFragment around this same object and puts it in the container. The fragment and its
 * adapters then read the settings back through the getters. ImageAdapter copies the mode once,
 * when the fragment's view is created, so set everything before start.
 */
package com.calvora.album;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;

import com.calvora.album.callback.ImageLoader;
import com.calvora.album.callback.ImagePickerCallBack;
import com.calvora.album.ui.ImagePickerFragment;

public class ImagePicker {
    /**
     * Lint-checked set of select modes. The fragment and ImageAdapter compare against these
     * constants directly, and the default is SINGLE_SELECT.
     */
    @IntDef({Mode.SINGLE_SELECT, Mode.MULTI_SELECT})
    public @interface Mode {
        int SINGLE_SELECT = 0;  //单选
        int MULTI_SELECT = 1;   //多选
    }

    /**
     * Id of the host activity's view group whose contents start() replaces; it stays 0 unless
     * container() is called.
     */
    private int mContainer;
    private ImageLoader mImageLoader;
    private ImagePickerCallBack mCallBack;
    private int mSelectMode = Mode.SINGLE_SELECT;
    /**
     * Default limit of 9. It is read by ImageAdapter's multi-select click check and by the done
     * button label.
     */
    private int mMaxSelectSize = 9;
    /**
     * Passed to FileProvider.getUriForFile for captures on API 24 and up, so it must match a
     * provider declared in the manifest as shown above. It is null if never set.
     */
    private String mFileProviderAuthorities;
    /**
     * Set only by start(), so it is null before the first call and replaced on each later call.
     */
    private ImagePickerFragment mFragment;

    public ImagePicker container(int containerViewId) {
        this.mContainer = containerViewId;
        return this;
    }

    public ImagePicker imageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        return this;
    }

    public ImagePicker callBack(ImagePickerCallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public ImagePicker mode(@Mode int selectMode) {
        this.mSelectMode = selectMode;
        return this;
    }

    /**
     * 多选时生效
     */
    public ImagePicker selectLimit(int maxCount) {
        this.mMaxSelectSize = maxCount;
        return this;
    }

    /**
     * 7.0及以上对应
     * <provider
     * android:name="android.support.v4.content.FileProvider"
     * android:authorities="com.example.fileprovider"
     * android:grantUriPermissions="true"
     * android:exported="false">
     * <meta-data
     * android:name="android.support.FILE_PROVIDER_PATHS"
     * android:resource="@xml/image_paths"/>
     * </provider>
     */
    public ImagePicker fileProviderAuthorities(String authorities) {
        this.mFileProviderAuthorities = authorities;
        return this;
    }

    /**
     * Every call creates a new fragment, which replaces whatever the container holds. commit()
     * runs asynchronously, so the fragment's view and its reads of these settings happen later.
     */
    public ImagePicker start(FragmentActivity activity) {
        mFragment = new ImagePickerFragment(this);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(mContainer, mFragment)
                .commit();
        return this;
    }

    public int getContainer() {
        return mContainer;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ImagePickerCallBack getCallBack() {
        return mCallBack;
    }

    @Mode
    public int getSelectMode() {
        return mSelectMode;
    }

    public int getMaxSelectSize() {
        return mMaxSelectSize;
    }

    public String getFileProviderAuthorities() {
        return mFileProviderAuthorities;
    }

    public ImagePickerFragment getFragment() {
        return mFragment;
    }
}
