/*
 * Reads pixel sizes, dp conversion, status bar height and orientation from Resources.getSystem().
 * Each value therefore comes from the system-wide display metrics and configuration, not from any
 * activity's own resources.
 */
package com.calvora.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen sizes and unit conversions from the system's display metrics.
 */
public class ScreenUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input. At
        // density 2.75, 10dp is 27.5, plus 0.5 is 28.0, giving 28. Negative dp is not rounded
        // symmetrically: -1dp at density 2 gives -1.5, which casts to -1.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the framework has no dimension by this name, and the check
        // below turns that into a height of 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the screen is in landscape orientation now. */
    public static boolean landscapeScreen() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
