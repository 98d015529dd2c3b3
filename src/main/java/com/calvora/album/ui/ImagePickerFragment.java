/*
 * The picker screen loads JPEG and PNG entries from MediaStore with a CursorLoader once storage
 * permission is granted. It groups them by parent directory into folders, with an all-images entry
 * first, and shows a four-column grid plus a slide-up folder list behind a masker. Three lists
 * hold the state: mImageList is shared with ImageAdapter, mFolderList with FolderAdapter, and
 * mSelectedList is the selection. The camera tile asks for camera and storage permission, captures
 * to a timestamped file, has it scanned and adds it to the selection. Results go to the picker's
 * ImagePickerCallBack.
 */
package com.calvora.album.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.album.ImagePicker;
import com.calvora.album.R;
import com.calvora.album.adapter.FolderAdapter;
import com.calvora.album.adapter.ImageAdapter;
import com.calvora.album.callback.FolderSelectedCallBack;
import com.calvora.album.callback.ImageSelectedCallBack;
import com.calvora.album.model.Folder;
import com.calvora.album.model.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class ImagePickerFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ImageSelectedCallBack,
        FolderSelectedCallBack,
        View.OnClickListener {
    /**
     * Codes 1 and 2 tag the permission requests; code 3 tags the capture activity.
     * onRequestPermissionsResult and onActivityResult route by these values.
     */
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CAPTURE = 3;

    private View mMasker;
    private TextView mTvFolderName;
    private TextView mTvDone;
    private RecyclerView mRvImageList, mRvFolderList;
    private ImagePicker mImagePicker;
    /**
     * Kept so that onDestroy can destroy the loader by its id.
     */
    private Loader mLoader;
    /**
     * Target file of the latest capture, read back in onActivityResult.
     */
    private File mCaptureFile;

    private ImageAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;

    /**
     * The projection is indexed by position below: 0 path, 1 name, 2 date added, 3 mime type, 4
     * size, 5 id. Reordering it changes the query's filter, its sort order and the fields each
     * Image gets.
     */
    private final String[] mColumns = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID
    };

    /**
     * The same instance the adapters hold, so these lists are cleared and refilled rather than
     * reassigned.
     */
    private List<Image> mImageList = new ArrayList<>();
    private List<Folder> mFolderList = new ArrayList<>();
    /**
     * The live selection list; this same object is handed to onSelectedDone.
     */
    private List<Image> mSelectedList = new ArrayList<>();

    public ImagePickerFragment(ImagePicker picker) {
        this.mImagePicker = picker;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_fragment_image_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMasker = view.findViewById(R.id.masker);
        mRvImageList = view.findViewById(R.id.rv_image_list);
        mRvFolderList = view.findViewById(R.id.rv_folder_list);
        mTvFolderName = view.findViewById(R.id.tv_folder_name);
        mTvDone = view.findViewById(R.id.tv_done);

        mTvFolderName.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        mMasker.setOnClickListener(this);

        mRvImageList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mImageAdapter = new ImageAdapter(mImageList, mImagePicker, this);
        mRvImageList.setAdapter(mImageAdapter);

        mRvFolderList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFolderAdapter = new FolderAdapter(mFolderList, mImagePicker.getImageLoader(), this);
        mRvFolderList.setAdapter(mFolderAdapter);

        // The done button only appears in multi mode, where it is the way to finish.
        if (mImagePicker.getSelectMode() == ImagePicker.Mode.MULTI_SELECT) {
            mTvDone.setVisibility(View.VISIBLE);
        }

        //文件夹列表的顶部边距设为宿主视图高度的1/4
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the margin is set once, after the first
                // layout when the height is known. A view 1600 px tall gets a 400 px top margin.
                // The cast requires the folder list's parent to be a FrameLayout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams folderListParams = (FrameLayout.LayoutParams) mRvFolderList.getLayoutParams();
                int offHeight = view.getHeight() / 4;
                folderListParams.topMargin = offHeight;
                mRvFolderList.setLayoutParams(folderListParams);
            }
        });

        // If permission is already granted, loading starts now; otherwise it starts from
        // onRequestPermissionsResult after a grant.
        if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mLoader = LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps rows whose mime type is image/jpeg or image/png, newest first by date added.
        return new CursorLoader(Objects.requireNonNull(getContext()),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mColumns,
                mColumns[3] + "=? OR " + mColumns[3] + "=? ",
                new String[]{"image/jpeg", "image/png"},
                mColumns[2] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor leaves the current lists and adapters as they are.
        if (data == null || data.getCount() == 0) {
            return;
        }
        List<Image> imageList = new ArrayList<>();
        List<Folder> folderList = new ArrayList<>();
        while (data.moveToNext()) {
            String path = data.getString(data.getColumnIndexOrThrow(mColumns[0]));
            // The extension is checked on top of the mime filter. "IMG_1.JPG" becomes "img_1.jpg"
            // and passes, while a jpeg-typed ".webp" path is skipped.
            String lowerPath = path.toLowerCase(Locale.ROOT);
            boolean isJPG = lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg");
            boolean isPNG = lowerPath.endsWith("png");

            if (!isJPG && !isPNG) {
                continue;
            }

            Image image = new Image();
            image.setPath(path);
            image.setName(data.getString(data.getColumnIndexOrThrow(mColumns[1])));
            image.setDateTime(data.getLong(data.getColumnIndexOrThrow(mColumns[2])));
            image.setMimeType(data.getString(data.getColumnIndexOrThrow(mColumns[3])));
            image.setSize(data.getLong(data.getColumnIndexOrThrow(mColumns[4])));
            image.setId(data.getLong(data.getColumnIndexOrThrow(mColumns[5])));

            imageList.add(image);

            // Folders are keyed by the image's parent directory. indexOf compares using
            // Folder.equals, so whether entries merge depends on how Folder defines equality.
            File imageFile = new File(path);
            File folderFile = imageFile.getParentFile();
            Folder folder = new Folder();
            folder.setName(folderFile.getName());
            folder.setPath(folderFile.getAbsolutePath());

            int index = folderList.indexOf(folder);
            // The first image seen in a directory becomes its cover. Because the cursor is
            // newest-first, that is the directory's newest image.
            if (index == -1) {
                List<Image> tmp = new ArrayList<>();
                tmp.add(image);
                folder.setImageList(tmp);
                folder.setCover(image);
                folderList.add(folder);
            } else {
                Folder existing = folderList.get(index);
                existing.getImageList().add(image);
            }
        }

        // The extension check may have skipped every row, in which case nothing is shown.
        if (imageList.isEmpty()) return;

        // The all-images entry is put at index 0, which matches FolderAdapter's starting checked
        // index. It reuses the full imageList object.
        Folder allFolder = new Folder();
        allFolder.setCover(imageList.get(0));
        allFolder.setPath("/");
        allFolder.setImageList(imageList);
        allFolder.setName(getString(R.string.album_all_images));

        folderList.add(0, allFolder);
        updateUI(imageList, folderList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Copies into the shared lists so the adapters see the new contents, and titles the screen
     * with the first entry, the all-images folder.
     */
    private void updateUI(List<Image> imageList, List<Folder> folderList) {
        mImageList.clear();
        mImageList.addAll(imageList);
        mImageAdapter.notifyDataSetChanged();

        mFolderList.clear();
        mFolderList.addAll(folderList);
        mFolderAdapter.notifyDataSetChanged();

        mTvFolderName.setText(folderList.get(0).getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_folder_name) {
            // Toggles the panel; with no folders, a tap only hides it.
            if (mRvFolderList.getVisibility() == View.VISIBLE || mFolderList.size() <= 0) {
                hideFolderList();
            } else {
                showFolderList();
            }
        } else if (v.getId() == R.id.tv_done) {
            // Passes the live selection list itself.
            mImagePicker.getCallBack().onSelectedDone(mSelectedList);
        } else if (v.getId() == R.id.masker) {
            hideFolderList();
        }
    }

    public void showFolderList() {
        // Slides up from one own-height below into place while the masker fades in, both over 300
        // ms.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        mRvFolderList.startAnimation(anim);
        mRvFolderList.setVisibility(View.VISIBLE);

        AlphaAnimation maskFade = new AlphaAnimation(0, 1);
        maskFade.setDuration(300);
        mMasker.startAnimation(maskFade);
        mMasker.setVisibility(View.VISIBLE);
    }

    public void hideFolderList() {
        // Mirrors showFolderList: slides down by its own height while the masker fades out.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        anim.setDuration(300);
        mRvFolderList.startAnimation(anim);
        mRvFolderList.setVisibility(View.GONE);

        AlphaAnimation maskFade = new AlphaAnimation(1, 0);
        maskFade.setDuration(300);
        mMasker.startAnimation(maskFade);
        mMasker.setVisibility(View.GONE);
    }

    /**
     * Hides the panel only if it is showing, and returns whether it was.
     */
    public boolean tryHideFolderList() {
        if (mRvFolderList.getVisibility() == View.VISIBLE) {
            hideFolderList();
            return true;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSelectedUpdate(Image image, boolean isAdd) {
        // Single mode replaces the selection with this one image and reports it at once, ignoring
        // isAdd.
        if (mImagePicker.getSelectMode() == ImagePicker.Mode.SINGLE_SELECT) {
            mSelectedList.clear();
            mSelectedList.add(image);
            mImagePicker.getCallBack().onSelectedDone(mSelectedList);
        } else {
            if (isAdd) {
                mSelectedList.add(image);
            } else {
                // remove matches using Image.equals; the adapter passes the same Image object it
                // added.
                mSelectedList.remove(image);
            }

            int count = mSelectedList.size();
            // Label text followed by (count/max), so three of nine gives (3/9).
            mTvDone.setText(getString(R.string.album_done) + "(" + count + "/" + mImagePicker.getMaxSelectSize() + ")");

            // The done button is disabled while nothing is selected.
            mTvDone.setEnabled(count > 0);
        }
    }

    @Override
    public int getSelectedCount() {
        return mSelectedList.size();
    }

    @Override
    public void onFolderSelected(Folder folder) {
        // Closes the panel before swapping the grid's contents.
        hideFolderList();
        // The shared image list is refilled with the folder's images. Selection flags live on the
        // shared Image objects, so they carry over between a folder and the all-images list.
        mImageList.clear();
        mImageList.addAll(folder.getImageList());
        mImageAdapter.notifyDataSetChanged();
        mTvFolderName.setText(folder.getName());
    }

    @Override
    public void onOpenCamera() {
        // Both permissions are requested on every tap; openCamera runs from
        // onRequestPermissionsResult once all are granted.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
    }

    private void openCamera() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCaptureFile = createImageFile();
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
        } else {
            Uri uri = FileProvider.getUriForFile(context, mImagePicker.getFileProviderAuthorities(), mCaptureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private File createImageFile() {
        String saveDir;
        // Uses the public DCIM directory when external storage is mounted, otherwise the data
        // directory. The name is the current time as yyyyMMddHHmmss plus .jpg.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else {
            saveDir = Environment.getDataDirectory().getAbsolutePath();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return new File(saveDir, sdf.format(new Date()) + ".jpg");
    }

    private void updateMedia(File file) {
        Context context = getContext();
        if (context == null || file == null) {
            return;
        }
        // Asks the media scanner to index the new photo so that MediaStore, and later loads,
        // include it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any result is denied, the method returns, so no loading starts and the camera is not
        // opened.
        for (int status : grantResults) {
            if (status != PackageManager.PERMISSION_GRANTED) return;
        }
        if (requestCode == REQUEST_STORAGE) {
            mLoader = LoaderManager.getInstance(this).initLoader(0, null, this);
        } else if (requestCode == REQUEST_CAMERA) {
            openCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // Only a successful capture is handled; a cancelled one leaves mCaptureFile set and
            // changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                updateMedia(mCaptureFile);

                // The captured image gets only a path and is not added to the grid. It goes
                // straight into the selection, and in single mode it is reported at once.
                Image image = new Image();
                image.setPath(mCaptureFile.getAbsolutePath());
                onSelectedUpdate(image, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The loader is destroyed before the superclass tears down the fragment.
        if (mLoader != null) {
            LoaderManager.getInstance(this).destroyLoader(mLoader.getId());
        }
        super.onDestroy();
    }
}
