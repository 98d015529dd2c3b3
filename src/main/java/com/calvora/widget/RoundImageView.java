/*
 * Draws its drawable as a bitmap stretched over the whole view and filled into a rounded rectangle
 * whose corner radius is held in dp. On every draw the drawable is turned into a bitmap, rescaled
 * to the view size through a matrix, and wrapped in a clamping shader that the anti-aliased paint
 * uses to fill the rounded rectangle. The ImageView's own onDraw is never called, so its scale
 * type does not affect the result.
 */
package com.calvora.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvora.utils.ScreenUtils;

public class RoundImageView extends AppCompatImageView {

    private Paint mPaint;
    /**
     * 4个角的圆角半径
     */
    private int mBorderRadius = 5;
    private BitmapShader mBitmapShader;
    private Matrix mMatrix = new Matrix();
    private RectF mRectF = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable there is no bitmap to build a shader from, so nothing is drawn.
        if (getDrawable() == null) {
            return;
        }

        initShader();
        mPaint.setShader(mBitmapShader);
        // The stored radius goes through ScreenUtils.dp2px on each draw before it is used as both
        // the x and y corner radius.
        int px_dimen = ScreenUtils.dp2px(mBorderRadius);
        mRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRectF, px_dimen, px_dimen, mPaint);
    }

    /**
     * 设置BitmapShader
     */
    private void initShader() {
        Bitmap bmp = drawableToBitmap(getDrawable());

        int bWidth = bmp.getWidth();
        int bHeight = bmp.getHeight();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Separate x and y scales stretch the bitmap to fill the view exactly and ignore its
        // aspect ratio. For example, a 100x50 bitmap in a 200x200 view gets scaleW 2 and scaleH 4.
        float scaleW = viewWidth / (float)bWidth;
        float scaleH = viewHeight / (float)bHeight;
        mMatrix.reset();
        mMatrix.postScale(scaleW, scaleH);
        bmp = Bitmap.createBitmap(bmp,0,0,bWidth,bHeight, mMatrix, true);
        // CLAMP repeats the edge pixels wherever the rounded rectangle reaches past the scaled
        // bitmap.
        mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, so that bitmap is used directly without
        // rendering.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables with no intrinsic size, such as colour drawables, report -1, so they are
        // rendered at the view's size instead.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The new radius only shows on the next draw, because no invalidate is called here.
     */
    public void setBorderRadius(int borderRadius) {
        mBorderRadius = borderRadius;
    }
}
