/*
 * Text view that paints a filled shape in a set colour behind its text. The shape is either an
 * oval filling its measured bounds or a rounded rectangle with a pixel corner radius. Colour,
 * radius and shape come from XML attributes and can be changed later through setters that trigger
 * a redraw. The shape is painted in onDraw before the superclass draws the text, so the text sits
 * on top.
 */
package com.calvora.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带圆角、实心的圆形控件
 */
public class RoundTextView extends AppCompatTextView {

    /**
     * These are the circle_type values; any other value draws no shape and only the text.
     */
    private static final int CIRCLE = 1;
    private static final int ROUND_CIRCLE = 2;

    private int mBgColor;
    private Paint mPaint;

    /**
     * These are cached in onMeasure and used as the shape bounds, so the shape covers the full
     * measured size including padding.
     */
    private float mWidth, mHeight;
    private int mRadius;
    private int mCircleType;

    public RoundTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        // The defaults are a white fill, a zero radius (square corners in ROUND_CIRCLE mode) and
        // the oval shape.
        mBgColor = array.getInteger(R.styleable.RoundTextView_bg_color, Color.WHITE);
        mRadius = array.getDimensionPixelSize(R.styleable.RoundTextView_radius, 0);
        mCircleType = array.getInt(R.styleable.RoundTextView_circle_type, CIRCLE);
        array.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleType == CIRCLE) {
            // Equal width and height give a circle; otherwise the oval stretches to the view's
            // proportions.
            canvas.drawOval(0, 0, mWidth, mHeight, mPaint);
        } else if (mCircleType == ROUND_CIRCLE) {
            canvas.drawRoundRect(0, 0, mWidth, mHeight, mRadius, mRadius, mPaint);
        }
        // This is called after the shape is painted so the text lands on top of it.
        super.onDraw(canvas);
    }

    public void setBgColor(int color) {
        mBgColor = color;
        mPaint.setColor(mBgColor);
        invalidate();
    }

    /**
     * The value is used directly as pixels, while the XML radius is converted from its dimension
     * unit when it is read.
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
        invalidate();
    }

    /**
     * This takes 1 for the oval or 2 for the rounded rectangle; other values leave only the text
     * drawn.
     */
    public void setCircleType(int type) {
        mCircleType = type;
        invalidate();
    }

}
