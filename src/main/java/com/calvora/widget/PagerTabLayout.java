/*
 * Supplies TextView tabs for TabLayout, building each one from the title and the size, colour,
 * selection and listener fields that TabLayout provides.
 */
package com.calvora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class PagerTabLayout extends TabLayout<TextView> {

    public PagerTabLayout(Context context) {
        super(context);
    }

    public PagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView createTab(int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        // mTitleSize is already in pixels.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        tab.setTextColor(mTitleColor);
        tab.setGravity(Gravity.CENTER);
        // Only the tab at the current selected position starts selected; all others are explicitly
        // cleared.
        if (position == mSelectedPosition) tab.setSelected(true);
        else tab.setSelected(false);
        tab.setOnClickListener(mOnTabSelectListener);
        // The same listener is set on every tab; this Integer position tag is the only per-tab
        // value attached here.
        tab.setTag(position);

        return tab;
    }
}
