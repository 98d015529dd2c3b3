/*
 * Lays out its children as a grid with a fixed column count that comes from the constructor or the
 * column XML attribute. onMeasure gives every child an equal share of the measured width, lets
 * each choose its height, and stores each row's tallest height in mChildHeights. onLayout depends
 * on that array, so it must run after a measure pass with the same child count.
 */
package com.calvora.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
    /**
     * Defaults to one column; an XML column attribute overrides any value passed to a constructor.
     */
    private int mViewColumn = 1;

    private int mHeight, mWidth;
    private int[] mChildHeights;

    public GridLayout(Context context) {
        this(context, 1);
    }

    public GridLayout(Context context, int column) {
        this(context, null, column);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public GridLayout(Context context, AttributeSet attrs, int column) {
        super(context, attrs);
        this.mViewColumn = column;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
        // The current column value is the fallback when the attribute is absent.
        this.mViewColumn = a.getInteger(R.styleable.GridLayout_column, mViewColumn);
        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = 0;
        int childrenCount = getChildCount();

        // Zero-based index of the last row; for 5 children in 2 columns it is 4 / 2 = 2, three
        // rows. With no children it is -1 / n, which truncates to 0, so one row of height 0.
        int row = (childrenCount - 1) / mViewColumn;
        // Integer division leaves leftover pixels unused; 1000 pixels across 3 columns gives 333
        // each and 1 spare.
        int childWidth = mWidth / mViewColumn;
        mChildHeights = new int[row + 1];

        int childHeight = 0;
        for (int index = 0; index < childrenCount; index++) {
            View v = getChildAt(index);
            // Entering a new row stores the previous row's maximum; with 2 columns this happens at
            // index 2 for row 0 and index 4 for row 1.
            if (index != 0 && index % mViewColumn == 0) {
                mChildHeights[index / mViewColumn - 1] = childHeight;
                childHeight = 0;
            }
            v.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (v.getMeasuredHeight() > childHeight) {
                childHeight = v.getMeasuredHeight();
            }
        }

        // The final row is never reached by the in-loop store, so it is written here.
        mChildHeights[row] = childHeight;

        for (int height : mChildHeights) {
            mHeight += height;
        }
        // The total height is the sum of row maxima, ignoring the height spec from the parent.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (r - l) / mViewColumn;

        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            int i = index / mViewColumn;
            int ii = index % mViewColumn;
            // The stored row height is the tallest child in that row.
            int childHeight = mChildHeights[i];
            int childLeft = ii * width;
            // Row top is the sum of all earlier row heights, recomputed for each child.
            int rowTop = 0;
            for (int k = 0; k < i; k++) {
                rowTop += mChildHeights[k];
            }
            // Shorter children are pushed down so every child in a row lines up at the row's
            // bottom edge.
            int childTop = rowTop + childHeight - v.getMeasuredHeight();
            v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(), childTop + v.getMeasuredHeight());
        }
    }
}
