/*
 * Exercises image management against real files under StorageConstant.ROOT. Before each test, two
 * JPEGs and a minimal MP4 are written with fixed modification times. After each test, the root is
 * deleted. The modification times set the newest-first order that every grid and pager position
 * below relies on. The tests cover the grid's selection and delete, paging and delete in the
 * browser, launching the video player, saving from the image viewer, and how LoadMediaUtil judges
 * a recording.
 */
package com.calvora.uss.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.calvora.uss.ui.more.MoreScreens.confirm;
import static com.calvora.uss.ui.more.MoreScreens.title;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.more.browse.ImageBrowseActivity;
import com.calvora.uss.ui.more.image.ImgManageActivity;
import com.calvora.uss.ui.more.video.VideoPlayActivity;
import com.calvora.uss.utils.LoadMediaUtil;
import com.calvora.uss.utils.SaveUtil;
import com.calvora.uss.widget.dialog.CheckImageDialog;
import com.calvora.uss.widget.videoview.FullScreenIjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Image management: the capture folders' grid, arrange/delete, full-screen browse and local video playback. */
public class MediaTest extends AppTestCase {

    /**
     * The modification times are 1,000,000 ms for mOld, 2,000,000 for mVideo and 3,000,000 for
     * mNew. Newest first, the order is mNew, mVideo, mOld, so position 1 is always the video and
     * position 2 the old image.
     */
    private File mOld;
    private File mVideo;
    private File mNew;

    @Before
    public void files() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the root first means the grid holds exactly the three files made here.
        SaveUtil.deleteFile(new File(StorageConstant.ROOT));
        mOld = jpeg("old.jpg", 1000_000L);
        // The recording is five seconds long, so its movie header holds a nonzero duration.
        mVideo = recording("20240101_120000.mp4", 5, 2000_000L);
        mNew = jpeg("new.jpg", 3000_000L);
    }

    @After
    public void noFilesLeft() {
        // Deleting the whole root means a later test can't find files left by this one.
        SaveUtil.deleteFile(new File(StorageConstant.ROOT));
    }

    @Test
    public void gridListsNewestFirstArrangeSelectAllAndDeleteRemoveFiles() {
        ImgManageActivity activity = Robolectric.buildActivity(ImgManageActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.img_manage_rv);
        waitUntil("grid of 3", () -> rv.getAdapter() != null && rv.getChildCount() == 3);
        // Child 1 is the video and shows its video marker; child 0, the newest image, does not.
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.rl_video).getVisibility());

        // A long press on the newest item selects it, so the title counts 1 of 3.
        rv.getChildAt(0).performLongClick();
        idle();
        assertEquals("已选1/3", title(activity.findViewById(R.id.img_manage_tb)));
        activity.findViewById(R.id.img_manage_tv_del).performClick();
        confirm(activity);
        // Deleting the selection removes mNew from disk and drops the adapter to two items.
        waitUntil("newest deleted", () -> !mNew.exists() && rv.getAdapter().getItemCount() == 2);
        assertTrue(mOld.exists() && mVideo.exists());

        idle();
        // The select-all box picks the two remaining items, giving 2 of 2.
        activity.findViewById(R.id.img_manage_cb).performClick();
        assertEquals("已选2/2", title(activity.findViewById(R.id.img_manage_tb)));
        activity.findViewById(R.id.img_manage_tv_del).performClick();
        confirm(activity);
        // Once nothing is left, the arrange button hides and the title returns to the plain screen
        // name.
        waitUntil("all deleted", () -> !mOld.exists() && !mVideo.exists()
                && activity.findViewById(R.id.img_manage_tv_arrange).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.img_manage_tv_arrange).getVisibility());
        assertEquals("图片管理", title(activity.findViewById(R.id.img_manage_tb)));
    }

    @Test
    public void cancellingWithAllSelectedRestoresTheTitle() {
        ImgManageActivity activity = Robolectric.buildActivity(ImgManageActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.img_manage_rv);
        waitUntil("grid of 3", () -> rv.getChildCount() == 3);
        activity.findViewById(R.id.img_manage_tv_arrange).performClick();
        idle();
        activity.findViewById(R.id.img_manage_cb).performClick();
        // Tapping arrange a second time, with everything selected, leaves selection mode. It
        // clears the box and restores the title.
        activity.findViewById(R.id.img_manage_tv_arrange).performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.img_manage_cb)).isChecked());
        assertEquals("图片管理", title(activity.findViewById(R.id.img_manage_tb)));
    }

    @Test
    public void browseOpensAtTappedItemSwipesAndDeletesCurrent() {
        ImgManageActivity grid = Robolectric.buildActivity(ImgManageActivity.class).setup().get();
        RecyclerView rv = grid.findViewById(R.id.img_manage_rv);
        waitUntil("grid", () -> rv.getChildCount() == 3);
        rv.getChildAt(1).performClick();
        // Child 1 is the video, so the browser is asked to open at position 1.
        Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("position", -1));

        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        ViewPager pager = browse.findViewById(R.id.img_fitxy_vp);
        TextView label = browse.findViewById(R.id.img_fitxy_tv_center);
        waitUntil("pager", () -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        // The label is 1-based: pager item 1 shows "2/3", and item 2 shows "3/3".
        assertEquals("2/3", label.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", label.getText().toString());

        // Item 2 is mOld, so deleting the current item removes that file only. The activity then
        // reports RESULT_OK to the grid that started it.
        browse.findViewById(R.id.img_fitxy_tv_del).performClick();
        confirm(browse);
        waitUntil("current deleted", () -> !mOld.exists() && pager.getAdapter().getCount() == 2);
        assertTrue(mNew.exists() && mVideo.exists());
        assertEquals(pager.getCurrentItem() + 1 + "/2", label.getText().toString());
        assertEquals(FragmentActivity.RESULT_OK, shadowOf(browse).getResultCode());
    }

    @Test
    public void tappingRecordingPlaysItInVideoView() {
        Intent open = new Intent(context, ImageBrowseActivity.class).putExtra("position", 1);
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, open).setup().get();
        ViewPager pager = browse.findViewById(R.id.img_fitxy_vp);
        // More than one page child must exist before the loop runs. The loop picks the page whose
        // play icon is visible, which is the video's page; if there were several, the last one
        // would win.
        waitUntil("pages", () -> pager.getChildCount() > 1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.vp_item_iv).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        // the recorder's files hold no frames: the thumbnail a real recording gives, wider than tall
        ((ImageView) page.findViewById(R.id.vp_item_pv)).setImageBitmap(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // Tapping the play icon starts VideoPlayActivity with the recording's absolute path in the
        // "path" extra.
        page.findViewById(R.id.vp_item_iv).performClick();
        Intent intent = shadowOf(browse).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mVideo.getAbsolutePath(), intent.getStringExtra("path"));

        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        FullScreenIjkVideoView view = player.get().findViewById(R.id.video_play_ijk);
        assertEquals(mVideo.getAbsolutePath(), shadowOf(view.getVideoView()).getVideoPath());
        assertTrue(view.isPlaying());
        // The player requests landscape and plays once it is set up. Pausing the activity then
        // stops playback.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        player.pause();
        assertFalse(view.isPlaying());
    }

    @Test
    public void imageViewerShowsImageAndLongPressSavesItToGallery() {
        // ImgManageActivity only hosts the dialog here. The registered stream catches whatever is
        // written to gallery image id 1.
        FragmentActivity activity = Robolectric.buildActivity(ImgManageActivity.class).setup().get();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        CheckImageDialog dialog = new CheckImageDialog(activity, mNew.getAbsolutePath());
        dialog.show();
        ImageView photo = dialog.findViewById(R.id.photo_view);
        Drawable placeholder = photo.getDrawable();
        // The drawable shown at first is kept, so the wait passes only once it has been replaced
        // by the loaded image.
        waitUntil("image shown", () -> photo.getDrawable() != placeholder);

        long now = SystemClock.uptimeMillis();
        // A DOWN with no UP, followed by a second of looper time, lets the long-press timeout
        // fire. The latest dialog is then the save dialog, not the viewer.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog save = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, save);
        save.findViewById(R.id.save_tv).performClick();
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gallery.size() > 0);
        // A successful save writes bytes to the gallery stream, shows the success toast and closes
        // the save dialog. A later tap on the photo closes the viewer.
        assertFalse(save.isShowing());
        photo.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageViewerToldWhenTheImageToSaveCannotBeLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(ImgManageActivity.class).setup().get();
        // gone.jpg is never written, so the long-press save has no image to load and reports
        // failure.
        CheckImageDialog dialog = new CheckImageDialog(activity, new File(StorageConstant.IMAGE_DIR, "gone.jpg").getAbsolutePath());
        dialog.show();
        ImageView photo = dialog.findViewById(R.id.photo_view);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.save_tv).performClick();
        waitUntil("save failed", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordingCountsAsVideoOnlyWithDurationInItsMovieHeader() throws IOException {
        assertTrue(LoadMediaUtil.isRealVideoFile(context, mVideo));
        // The file exists but its movie header gives a duration of 0, so it doesn't count as
        // video.
        assertFalse(LoadMediaUtil.isRealVideoFile(context, recording("zero.mp4", 0, 0)));
        File unfinished = recording("cut.mp4", 3, 0);
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(unfinished, "rw")) {
            // 116 bytes is exactly the moov box, so the file keeps ftyp and mdat (92 bytes) but
            // has no movie header.
            f.setLength(f.length() - 116);
        }
        assertFalse(LoadMediaUtil.isRealVideoFile(context, unfinished));
        // A path that doesn't exist doesn't count as video either.
        assertFalse(LoadMediaUtil.isRealVideoFile(context, new File(StorageConstant.VIDEO_DIR, "none.mp4")));
    }

    private static File jpeg(String name, long modified) throws IOException {
        File file = new File(StorageConstant.IMAGE_DIR, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The fixed time sets this image's place in the newest-first order.
        file.setLastModified(modified);
        return file;
    }

    /** A file as the video SDK's recorder leaves it: ftyp, mdat, moov/mvhd with the duration (ms at 1000/s). */
    private static File recording(String name, int seconds, long modified) throws IOException {
        File file = new File(StorageConstant.VIDEO_DIR, name);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The ftyp box is 20 bytes in all: its size and type, the major brand, minor version
            // 512 and one compatible brand.
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(512);
            out.writeBytes("isom");
            // The mdat box is an 8-byte header plus 64 zero bytes of media data.
            out.writeInt(8 + 64);
            out.writeBytes("mdat");
            out.write(new byte[64]);
            // The moov box is its 8-byte header plus the 108-byte mvhd box.
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            // In a version-0 mvhd, these three ints are version and flags, then the creation time
            // and the modification time.
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            // With a timescale of 1000 units per second, 5 seconds is stored as 5000, and 0
            // seconds as 0.
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            // The 80 zero bytes fill out the rest of mvhd: 8 + 5 × 4 + 80 = 108.
            out.write(new byte[80]);
        }
        // A modified time of 0 leaves the file's write time in place, as for the extra files in
        // the header test.
        if (modified > 0) {
            file.setLastModified(modified);
        }
        return file;
    }
}
