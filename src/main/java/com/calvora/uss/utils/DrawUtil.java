/*
 * Drawing and image helpers: a filled circle bitmap, downsampling plus JPEG quality reduction to
 * fit a size limit, and saving a bitmap as PNG or JPEG. getCompressBitmap decodes the file at a
 * reduced sample size and then passes the result to compressImage.
 */
package com.calvora.uss.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DrawUtil {
    /**
     * width acts as the radius: the bitmap is width * 2 pixels square and the full-circle arc
     * fills it, so width 10 gives a 20 × 20 disc.
     */
    public static Bitmap drawCircle(int width, int color) {
        Bitmap output = Bitmap.createBitmap(width * 2,
                width * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        RectF rectF = new RectF(0, 0, width * 2, width * 2);

        // 画背景
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return output;
    }

    /**
     * 根据图片的路径对图片的大小进行压缩
     *
     * @param maxSize 压缩后的最大大小（KB）
     */
    public static Bitmap getCompressBitmap(String imgPath, float width, float height, int maxSize) {
        Bitmap compressBitmap = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; the second decode, with this flag
        // cleared, loads the pixels.
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // The larger of the two truncated ratios becomes the sample size, never below 1. A 4000 ×
        // 3000 image with width 1080 and height 1920 gives 3 and 1, so 3 is used.
        int be = (int) (w / width);
        int beHeight = (int) (h / height);
        if (be < beHeight) {
            be = beHeight;
        }
        if (be <= 1) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置采样率
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // A file that cannot be decoded yields null instead of a compressed bitmap.
        if (bitmap == null) {
            return null;
        }
        compressBitmap = compressImage(bitmap, maxSize);
        return compressBitmap;
    }

    public static Bitmap compressImage(Bitmap image, int maxSize) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int option = 100;
        // 逐步降低质量，直到不超过 maxSize KB
        while (baos.toByteArray().length / 1024 > maxSize && option > 0) {
            baos.reset();
            option = option - 10;
            image.compress(Bitmap.CompressFormat.JPEG, option, baos);
        }
        // The result is a new bitmap decoded from the final JPEG bytes, separate from image.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * 保存Bitmap到文件
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String fullPathName) {

        try {
            File file = new File(fullPathName);

            // Any existing file is removed before writing; the result of delete is not checked.
            file.delete();

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            OutputStream output = new BufferedOutputStream(new FileOutputStream(file));

            boolean isSave = false;

            try {
                // A ".png" ending in any letter case selects PNG; every other name is written as
                // JPEG at quality 100.
                if (fullPathName.toLowerCase().endsWith(".png"))
                    isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                else
                    isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                output.flush();
            } finally {
                output.close();
            }


            // Returns the compress result; a failure to open or write the file returns false.
            return isSave;

        } catch (FileNotFoundException e) {

            return false;
        } catch (IOException e) {

            return false;
        }
    }
}
