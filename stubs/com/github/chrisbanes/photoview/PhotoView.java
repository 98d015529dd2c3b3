package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PhotoView 2.x under its package name: hands on to the served PhotoView 1.x
 * ({@link uk.co.senab.photoview.PhotoView}), whose zoom handler takes the touches, so a click listener
 * is also called on a tap of the view, as 2.x does.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        setOnViewTapListener(l == null ? null : (view, x, y) -> l.onClick(this));
    }
}
