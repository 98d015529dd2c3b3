/*
 * Checks that PicBigActivity.startActivity opens the picture screen with the given path, that the
 * screen loads that file into photo_view, and that a tap on the picture finishes the screen.
 */
package com.calvora.uss.ui.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture screen the alarm details open: it shows the picture of the address it is given, a tap closes it.
 */
public class PicBigActivityTest extends AppTestCase {

    @Test
    public void showsThePictureAndATapCloses() throws Exception {
        // A real 40x30 PNG is written to the cache so the screen has a decodable file at the path
        // it is given.
        File file = new File(context.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PicBigActivity.startActivity(caller, file.getAbsolutePath());
        // Robolectric records the launch instead of starting the activity, so the screen is built
        // from the recorded intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PicBigActivity.class.getName(), intent.getComponent().getClassName());

        PicBigActivity pic = Robolectric.buildActivity(PicBigActivity.class, intent).setup().get();
        ImageView view = pic.findViewById(R.id.photo_view);
        // The drawable is set some time after setup, so the test waits for it before measuring.
        waitUntil("picture", () -> view.getDrawable() != null);
        // the 40x30 picture, fitted to the screen
        assertEquals(view.getDrawable().getIntrinsicWidth() * 3, view.getDrawable().getIntrinsicHeight() * 4);
        view.performClick();
        // A single tap on the picture is enough to put the screen into finishing.
        assertTrue(pic.isFinishing());
    }
}
