package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for SmartRefreshLayout 1.x's MaterialHeader: a spinning circle shown above the content while
 * it is pulled down or refreshing.
 */
public class MaterialHeader extends ProgressBar {
    public MaterialHeader(Context context) {
        super(context);
    }
}
