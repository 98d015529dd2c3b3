/*
 * Builds each tab as a centered TextView sized and colored from the base layout's attributes, and
 * marks it selected and bold when it is the current selection. The view's tag holds its position,
 * which the shared click listener reads to choose a page.
 */
package com.calvora.uss.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class USSPagerTabLayout extends USSTabLayout<TextView> {

    public USSPagerTabLayout(Context context) {
        super(context);
    }

    public USSPagerTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView createTab(int position, CharSequence title) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        tv.setTextColor(mTitleColor);

        tv.setGravity(Gravity.CENTER);
        // The starting bold and selected state must match mSelectedPosition, because
        // changeSelectTab later changes only the previous tab and the new tab.
        if (position == mSelectedPosition) {
            tv.setSelected(true);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tv.setSelected(false);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        tv.setOnClickListener(mOnTabSelectListener);
        tv.setTag(position);
        return tv;
    }
}
