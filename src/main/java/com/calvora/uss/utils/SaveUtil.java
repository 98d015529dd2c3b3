/*
 * Writes bitmaps into the shared image collection through the content resolver, and deletes files
 * or whole directory trees. Save results reach the listener on the calling thread, and every
 * failure path reports a message.
 */
package com.calvora.uss.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

/**
 * Saves pictures to the gallery and removes captured files.
 */
public class SaveUtil {

    public interface onSaveResultListener {
        void onSuccess();

        void onFailed(String error);
    }

    /** Writes the bitmap as a JPEG into the device's pictures collection. */
    public static void saveImageToGallery(Context context, Bitmap bitmap, onSaveResultListener listener) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider cannot create the entry, so the failure is
            // reported and nothing is written.
            if (uri == null) {
                listener.onFailed("无法创建图片文件");
                return;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 is the highest JPEG quality; a null stream or a false result from
                // compress counts as a failure.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    listener.onFailed("图片写入失败");
                    return;
                }
            }
            listener.onSuccess();
        } catch (Exception e) {
            // Any exception, including one from the resolver, ends in onFailed with its message,
            // which may be null.
            listener.onFailed(e.getMessage());
        }
    }

    /** Deletes the file, or a directory with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete removes only an empty
                    // directory.
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
