package com.calvora.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner laid over the whole activity while it loads; it swallows touches until success().
 */
public class LoadingView extends FrameLayout {

    private final Activity mActivity;

    public LoadingView(Activity activity) {
        super(activity);
        mActivity = activity;
        setClickable(true);
        setBackgroundColor(0x66000000);
        ProgressBar progressBar = new ProgressBar(activity);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A transparent loading view shows the spinner without darkening the screen. */
    public void setTransparentTag(boolean transparent) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : 0x66000000);
    }

    public void show() {
        if (getParent() == null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
    }

    /** Loading is done: the view goes away. */
    public void success() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
