/*
 * Drives ImagePicker against a fake media store that holds three pictures in two folders, in a
 * FrameLayout that is the activity's whole content. The image loader writes each picture's path
 * into its cell's content description, so tests can read which image sits where. The callback
 * copies the handed-over paths into mPicked. start() blocks until the folder list shows three
 * entries, and the tests tap cells and read the results.
 */
package com.calvora.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.album.model.Image;
import com.calvora.album.ui.ImagePickerFragment;
import com.calvora.uss.testing.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The image picker module: the device's pictures by folder, selection up to the limit, the camera entry. */
public class ImagePickerTest extends AppTestCase {

    /**
     * Paths from the latest callback only, because the callback clears it first.
     */
    private final List<String> mPicked = new ArrayList<>();
    private FragmentActivity mActivity;
    /**
     * A generated id, so it cannot clash with ids from the picker's own layouts.
     */
    private final int mContainer = View.generateViewId();

    @Before
    public void mediaStore() {
        // Storage and camera permissions are granted up front for both tests.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers Pictures under the media store authority, so the picker's image queries return
        // its three fixed rows.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device's public DCIM lies in its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(mActivity);
        container.setId(mContainer);
        mActivity.setContentView(container);
    }

    private ImagePickerFragment start(int mode) {
        ImagePicker picker = new ImagePicker().container(mContainer)
                .imageLoader((imageView, image) -> imageView.setContentDescription(image.getPath()))
                .callBack(list -> {
                    mPicked.clear();
                    for (Image image : list) {
                        mPicked.add(image.getPath());
                    }
                })
                .mode(mode).selectLimit(2).fileProviderAuthorities("com.calvora.uss.fileprovider")
                .start(mActivity);
        // Folders load asynchronously, so the test waits until the list reports three entries
        // before touching the grid.
        waitUntil("folders loaded", () -> {
            RecyclerView folders = mActivity.findViewById(R.id.rv_folder_list);
            return folders != null && folders.getAdapter().getItemCount() == 3;
        });
        return picker.getFragment();
    }

    @Test
    public void multiPickUpToLimitByFolderAndCameraPhotoJoins() {
        start(ImagePicker.Mode.MULTI_SELECT);
        RecyclerView grid = mActivity.findViewById(R.id.rv_image_list);
        TextView done = mActivity.findViewById(R.id.tv_done);
        // Four cells: the camera entry at position 0, then the three images in the provider's
        // order.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", grid.getChildAt(1).findViewById(R.id.iv_image).getContentDescription());

        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        // This third tap would exceed the limit of 2, so c.jpg stays unselected and the counter
        // shows 2/2.
        grid.getChildAt(3).performClick();
        assertEquals("完成(2/2)", done.getText().toString());
        done.performClick();
        // The callback lists the images in the order they were tapped.
        assertEquals("[/sdcard/DCIM/Camera/a.jpg, /sdcard/Pictures/b.png]", mPicked.toString());

        // Tapping b.png again deselects it, leaving only a.jpg, so the camera photo later becomes
        // the second pick.
        grid.getChildAt(2).performClick();
        mActivity.findViewById(R.id.tv_folder_name).performClick();
        RecyclerView folders = mActivity.findViewById(R.id.rv_folder_list);
        idle();
        // The folder row at position 1 is Camera, holding a.jpg and c.jpg, hence the size of 2.
        assertEquals("Camera", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals("2", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_folder_size)).getText().toString());
        folders.getChildAt(1).performClick();
        assertEquals(View.GONE, folders.getVisibility());
        // Choosing the folder closes the list, and the grid shows the camera entry plus Camera's
        // two images.
        assertEquals(3, grid.getAdapter().getItemCount());

        idle();
        grid.getChildAt(0).performClick();
        idle();
        // The capture intent's output URI must carry the FileProvider authority given to the
        // builder.
        Intent capture = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.calvora.uss.fileprovider", output.getAuthority());
        // The result has no data, so the picker has to rely on the output file it created itself.
        shadowOf(mActivity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        done.performClick();
        assertEquals(2, mPicked.size());
        assertTrue(mPicked.toString(), mPicked.get(1).endsWith(".jpg") && mPicked.get(1).contains("DCIM"));
    }

    @Test
    public void singleModeHandsOverEachTapAtOnce() {
        start(ImagePicker.Mode.SINGLE_SELECT);
        RecyclerView grid = mActivity.findViewById(R.id.rv_image_list);
        // Single mode shows no done button.
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_done).getVisibility());
        grid.getChildAt(3).performClick();
        // Each tap hands over that one image at once, replacing the previous pick.
        assertEquals("[/sdcard/DCIM/Camera/c.jpg]", mPicked.toString());
        grid.getChildAt(2).performClick();
        assertEquals("[/sdcard/Pictures/b.png]", mPicked.toString());
    }

    /** The device's media store: its pictures, newest first. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Values are filled by position, so they line up only with a six-column projection in
            // the same order. Selection, arguments and sort order are ignored, so the rows come
            // back exactly as listed.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "a.jpg", 300L, "image/jpeg", 10L, 1L});
            cursor.addRow(new Object[]{"/sdcard/Pictures/b.png", "b.png", 200L, "image/png", 10L, 2L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/c.jpg", "c.jpg", 100L, "image/jpeg", 10L, 3L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only reads, so the other operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
