package com.calvora.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the media store about new or removed files, so the gallery shows them.
 */
public class FileUtils {

    /** Scans a file, or every file under a directory. */
    public static void updateMedia(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        collect(file, paths);
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
        }
    }

    private static void collect(File file, List<String> paths) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, paths);
                }
            }
        } else {
            paths.add(file.getAbsolutePath());
        }
    }
}
