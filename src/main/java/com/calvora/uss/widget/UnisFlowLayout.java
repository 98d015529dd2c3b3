/*
 * Arranges children in rows: onMeasure splits them into lines, saves the lines in mLines and sizes
 * the view, and onLayout places the children from that list, so each layout pass relies on the
 * measure pass before it. Every child carries MarginLayoutParams, ensured by the layout-param
 * overrides, and both passes cast to that type. relayoutToAlign turns on a mode in which measuring
 * also stretches the children of each line except the last.
 */
package com.calvora.uss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping onto a new line when a child does not fit. After
 * {@link #relayoutToAlign()} every full line is stretched so its children fill the width.
 */
public class UnisFlowLayout extends ViewGroup {
    /**
     * Lines of children built by the latest onMeasure and read by onLayout.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    /**
     * Once relayoutToAlign sets it, it stays set, so every later measure pass stretches the lines
     * again.
     */
    private boolean mAlign;

    public interface OnItemClickListener {
        void onItemClick(String tvText);
    }

    public UnisFlowLayout(Context context) {
        this(context, null);
    }

    public UnisFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the views, each with a copy of params; a tap reports the tapped view's text.
     */
    public void setFlowLayout(List<TextView> views, LinearLayout.LayoutParams params, OnItemClickListener listener) {
        for (TextView tv : views) {
            tv.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(tv.getText().toString());
            });
            // Each view gets its own MarginLayoutParams copied from params, keeping its margins;
            // the click handler reads the view's text at tap time.
            addView(tv, new MarginLayoutParams(params));
        }
    }

    public void relayoutToAlign() {
        mAlign = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mLines.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0, lineHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child that does not fit starts a new line, but never leaves an empty one, so a
            // child wider than maxWidth sits alone on its line. Example with maxWidth 300 and
            // widths including margins of 100, 120 and 90: 100+120=220 fits, 220+90=310 does not,
            // so the lines are [100, 120] and [90].
            if (!line.isEmpty() && lineWidth + w > maxWidth) {
                mLines.add(line);
                height += lineHeight;
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        if (!line.isEmpty()) {
            mLines.add(line);
            height += lineHeight;
        }
        if (mAlign) {
            // spread the free space of each full line over its children
            for (int l = 0; l < mLines.size() - 1; l++) {
                // The last line is never stretched. In the example the first line has 300-220=80
                // free, 80/2=40 per child, so both children grow by 40; any remainder of the
                // integer division stays free at the line's end.
                List<View> views = mLines.get(l);
                int used = 0;
                for (View v : views) {
                    MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                    used += v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                int extra = (maxWidth - used) / views.size();
                for (View v : views) {
                    // Widths do not grow over repeated passes, because measureChildWithMargins
                    // above measures each child afresh before this stretch.
                    v.measure(MeasureSpec.makeMeasureSpec(v.getMeasuredWidth() + extra, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }
        // Width is always the size the parent offers; height is the sum of the line heights plus
        // padding, resolved against the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (List<View> line : mLines) {
            int left = getPaddingLeft();
            int lineHeight = 0;
            for (View child : line) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                // Positions come from the measured sizes, so any stretch applied in onMeasure is
                // included.
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rejecting other params makes the parent convert them through
     * generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
