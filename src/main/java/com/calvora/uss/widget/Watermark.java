/*
 * Keeps one set of watermark settings (text, colour, size, rotation) that chained setters adjust.
 * show copies those settings into a new drawable and adds a full-size FrameLayout, with that
 * drawable as its background, on top of the activity's content view. Each call adds another
 * overlay. Settings changed later do not affect overlays already shown, because each drawable
 * holds its own copy of the values.
 */
package com.calvora.uss.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.utils.ScreenUtils;

public class Watermark {
    /**
     * Created lazily by getInstance. Every setter returns it so calls can be chained.
     */
    private static Watermark sInstance;

    private String mText;
    private int mTextColor;
    private float mTextSize;
    private float mRotation;

    private Watermark() {
        mText = "";
        // Defaults: dark grey at alpha 26 of 255 (about 10%), 14dp text, and a 20 degree
        // counter-clockwise tilt.
        mTextColor = Color.argb(26, 51, 51, 51);
        mTextSize = 14f;
        mRotation = -20;
    }

    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    public Watermark setText(String text) {
        this.mText = text;
        return sInstance;
    }

    public String getText() {
        return mText;
    }

    public Watermark setTextColor(int color) {
        this.mTextColor = color;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        this.mTextSize = textSize;
        return sInstance;
    }

    public Watermark setRotation(float rotation) {
        this.mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity) {
        show(activity, mText);
    }

    /**
     * The text argument applies to this overlay only and does not change the stored text.
     */
    public void show(Activity activity, String text) {
        WatermarkDrawable wmd = new WatermarkDrawable();
        wmd.mText = text;
        wmd.mTextColor = mTextColor;
        wmd.mTextSize = mTextSize;
        wmd.mRotation = mRotation;

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        FrameLayout fl = new FrameLayout(activity);
        // -1 is MATCH_PARENT in both directions, so the overlay covers the content area. It is
        // added as the last child, so it draws above the existing views.
        fl.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        fl.setBackground(wmd);
        contentView.addView(fl);
    }

    private class WatermarkDrawable extends Drawable {
        private Paint mPaint = new Paint();
        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A view background's bounds start at the origin, so right and bottom serve as width
            // and height.
            int width = getBounds().right;
            int height = getBounds().bottom;

            // Diagonal of the area, so rows drawn on the rotated canvas still reach across it.
            // Example: 300x400 gives c = 500 and d = 50, so rows fall at y = 50, 100, …, 500.
            int c = (int) Math.sqrt(width * width + height * height);

            mPaint.setColor(mTextColor);
            mPaint.setTextSize(ScreenUtils.dp2px(mTextSize));
            mPaint.setAntiAlias(true);
            float textWidth = mPaint.measureText(mText);

            canvas.drawColor(Color.TRANSPARENT);
            canvas.rotate(mRotation);
            int d = c / 10;

            // 行距或文字宽度为0时无法铺开，跳过绘制
            if (d > 0 && textWidth > 0) {
                // Text copies are spaced two text widths apart starting at -width, and every odd
                // row is shifted by one text width, which gives a staggered pattern. Example: with
                // width 300 and text width 100, row 0 draws at x = -300, -100, 100 and row 1 at x
                // = -200, 0, 200.
                for (int y = d, i = 0; y <= c; y += d, i++) {
                    for (float x = -width + i % 2 * textWidth; x < width; x += 2 * textWidth) {
                        canvas.drawText(mText, x, y, mPaint);
                    }
                }
            }

            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
