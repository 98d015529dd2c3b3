package com.calvora.uss.utils;

import android.content.Context;

import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.ui.more.image.VideoThumbImage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's own media: snapshots ({@link StorageConstant#IMAGE_DIR}) and recordings
 * ({@link StorageConstant#VIDEO_DIR}), listed newest first and deleted off the main thread.
 */
public class LoadMediaUtil {

    public interface OnLoadListener {
        void onLoad(List<VideoThumbImage> images);
    }

    public interface OnRemoveListener {
        void onRemove();
    }

    /** Lists the capture folders on io and hands the list to the listener on the main thread. */
    public static void loadMedias(Context context, OnLoadListener listener) {
        Observable.fromCallable(() -> listMedias(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onLoad, Throwable::printStackTrace);
    }

    /** Deletes the files of the given items on io, then calls the listener on the main thread. */
    public static void deleteData(Context context, List<VideoThumbImage> images, OnRemoveListener listener) {
        List<VideoThumbImage> list = new ArrayList<>(images);
        Observable.fromCallable(() -> {
            for (VideoThumbImage image : list) {
                SaveUtil.deleteFile(new File(image.getPath()));
            }
            return list.size();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> listener.onRemove(), Throwable::printStackTrace);
    }

    private static List<VideoThumbImage> listMedias(Context context) {
        List<VideoThumbImage> images = new ArrayList<>();
        File[] pictures = new File(StorageConstant.IMAGE_DIR).listFiles();
        if (pictures != null) {
            for (File f : pictures) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    images.add(new VideoThumbImage(f.getAbsolutePath(), name.endsWith(".png") ? "image/png" : "image/jpeg", f.lastModified()));
                }
            }
        }
        File[] videos = new File(StorageConstant.VIDEO_DIR).listFiles();
        if (videos != null) {
            for (File f : videos) {
                if (f.isFile() && f.getName().toLowerCase().endsWith(".mp4") && isRealVideoFile(context, f)) {
                    images.add(new VideoThumbImage(f.getAbsolutePath(), "video/mp4", f.lastModified()));
                }
            }
        }
        Collections.sort(images, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return images;
    }

    /**
     * Whether a recording holds video: an MP4 whose movie header (moov/mvhd) gives a duration above zero. A
     * recording cut off before it was finished has no movie header; one stopped at once has a zero duration.
     */
    public static boolean isRealVideoFile(Context context, File file) {
        if (file == null || !file.isFile() || file.length() < 16) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long moov = findBox(in, 0, in.length(), "moov");
            if (moov < 0) {
                return false;
            }
            long mvhd = findBox(in, moov + 8, in.length(), "mvhd");
            if (mvhd < 0) {
                return false;
            }
            in.seek(mvhd + 8);
            int version = in.readUnsignedByte();
            in.skipBytes(version == 1 ? 3 + 16 : 3 + 8);
            long timescale = in.readInt() & 0xffffffffL;
            long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
            return timescale > 0 && duration > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Offset of the first box of this type between start and end; -1 if none. */
    private static long findBox(RandomAccessFile in, long start, long end, String type) throws IOException {
        long pos = start;
        byte[] name = new byte[4];
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            if (size == 1) {
                size = in.readLong();
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < 8) {
                return -1;
            }
            if (type.equals(new String(name, "ISO-8859-1"))) {
                return pos;
            }
            pos += size;
        }
        return -1;
    }
}
