/*
 * Builds each pager tab as a RedTipTextView whose red tip starts hidden, and lets callers show or
 * hide that tip per tab index. On a page change the base class first swaps the selected state, and
 * then any visible tip on the newly selected tab is cleared, so visiting a tab dismisses its tip.
 */
package com.calvora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 带圆点的ViewPager Indicator
 * 样式：
 *      文字+底下滑动线条（颜色可配置）
 *      文字右上角红点
 */
public class PagerTabWithCircleLayout extends TabLayout<RedTipTextView>{

    public PagerTabWithCircleLayout(Context context) {
        this(context, null);
    }

    public PagerTabWithCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RedTipTextView createTab(int position, CharSequence title) {
        RedTipTextView tv = new RedTipTextView(getContext());
        // 红点状态：1 显示，0 隐藏
        tv.setRedTipVisibility(0);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        tv.setTextColor(mTitleColor);
        tv.setGravity(Gravity.CENTER);
        // Only the tab at the current selection starts selected, so the title colour state list
        // shows its selected colour for that tab alone.
        if (position == mSelectedPosition) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
        tv.setOnClickListener(mOnTabSelectListener);
        // The shared click listener reads this tag back with an int cast to learn which page to
        // select.
        tv.setTag(position);
        return tv;
    }

    /**
     * Tabs must exist first: getTabView returns null until setupWithViewPager has created them
     * from an adapter with pages.
     */
    public void setTabRedTip(int tabIndex, boolean isShow) {
        if (isShow) {
            getTabView(tabIndex).setRedTipVisibility(1);
        } else {
            getTabView(tabIndex).setRedTipVisibility(0);
        }
    }

    @Override
    protected void changeSelectTab(int selectedPosition) {
        // A negative selection means there is no adapter or there are no pages, so there are no
        // tabs to update.
        if (mSelectedPosition < 0) {
            return;
        }
        super.changeSelectTab(selectedPosition);
        if (getTabView(selectedPosition).getRedTipVisibility() == 1) {
            getTabView(selectedPosition).setRedTipVisibility(0);
        }
    }

}
