/*
 * Lays out a horizontal strip of equal-width tabs bound to a ViewPager, and draws optional
 * dividers plus an underline indicator that slides between tabs. setupWithViewPager registers a
 * page listener and builds one tab per adapter page through the subclass's createTab. Page scrolls
 * move the indicator. Page selections and tab clicks both end in changeSelectTab, which swaps the
 * selected state and the bold typeface. The listener, onSizeChanged and onDraw all share
 * mSelectedPosition, lastPosition, mTabWidth and mIndicatorOffsetX.
 */
package com.calvora.uss.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.utils.ScreenUtils;

import java.util.ArrayList;

public abstract class USSTabLayout<T extends TextView> extends LinearLayout {

    protected int mTabWidth; //tab的宽度
    protected int mTabHeight; //tab的高度

    protected int mIndicatorOffsetY = ScreenUtils.dp2px(4); //底部指示器距离底部的偏移值
    protected float mIndicatorOffsetX; //底部指示器距离左侧的偏移值

    /**
     * Number of adapter pages, or 0 when there is no adapter. onDraw draws no dividers and no
     * indicator when this is 0 or 1.
     */
    protected int mTabCount;

    protected int mIndicatorWidth; //底部指示器的宽度
    protected int mIndicatorHeight; //底部指示器的高度

    /**
     * Holds -1 when there are no pages, which makes changeSelectTab return without doing anything.
     */
    protected int mSelectedPosition;  //选中的位置

    protected Paint mIndicatorPaint;
    protected Paint mDividerPaint;
    private boolean mDividerEnable;

    private ViewPager mViewPager;
    private ArrayList<T> mTabViews;
    private LinearLayout.LayoutParams mParams;

    protected float mTitleSize;

    protected ColorStateList mTitleColor;

    public USSTabLayout(Context context) {
        this(context, null);
    }

    public USSTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        @SuppressLint("CustomViewStyleable") TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        // The size is stored in px. The default is 16sp converted with the display metrics, for
        // example 48 px at a scaled density of 3.
        mTitleSize = ta.getDimension(R.styleable.TabLayout_tab_title_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mTitleColor = ta.getColorStateList(R.styleable.TabLayout_tab_title_color);
        mDividerEnable = ta.getBoolean(R.styleable.TabLayout_draw_divider_enable, false);
        if (mTitleColor == null) {
            mTitleColor = AppCompatResources.getColorStateList(context, R.color.tab_layout_title);
        }
        // The indicator takes the title color for the selected state, or black if the state list
        // has no color for that state.
        int indicatorColor = mTitleColor.getColorForState(SELECTED_STATE_SET, Color.BLACK);
        mIndicatorWidth = ta.getDimensionPixelSize(R.styleable.TabLayout_indicator_width, ScreenUtils.dp2px(64));
        mIndicatorHeight = ta.getDimensionPixelOffset(R.styleable.TabLayout_indicator_height, ScreenUtils.dp2px(2));
        ta.recycle();
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, and then neither the dividers nor the
        // indicator would appear.
        setWillNotDraw(false);
        mTabHeight = getResources().getDimensionPixelOffset(R.dimen.pager_tab_height);
        // A width of 0 with weight 1, under a weightSum equal to the tab count, gives every tab an
        // equal share of the width.
        mParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        mParams.weight = 1;
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setColor(indicatorColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to the pager_tab_height dimension whatever the parent requests; the
        // width is measured normally.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mTabHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画tab之间的分割线
        if (mTabCount <= 1) {
            return;
        }
        int width = getWidth() / mTabCount;
        int height = getHeight();
        int dp15 = ScreenUtils.dp2px(15);
        // The divider is 15dp tall and centered vertically. For example, a height of 144 px and
        // dp15 of 45 px give y1 = 49 and y2 = 94.
        int y1 = (height - dp15) / 2;
        int y2 = y1 + dp15;
        if (mDividerEnable) {
            for (int i = 1; i < mTabCount; i++) {
                float x = (float) (i * width - mTabCount / 2);
                canvas.drawLine(x, y1, x, y2, mDividerPaint);
            }
        }

        //画Indicator
        int y = height - mIndicatorHeight - mIndicatorOffsetY;
        // The stroke is centered on y, and y sits mIndicatorHeight plus mIndicatorOffsetY above
        // the bottom edge.
        canvas.drawLine(mIndicatorOffsetX, y, mIndicatorOffsetX + mIndicatorWidth, y, mIndicatorPaint);
    }

    public void setupWithViewPager(@NonNull ViewPager pager) {
        this.mViewPager = pager;
        this.mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        setup();
    }

    private void setup() {
        // Removes the old tabs first, so calling setup again rebuilds the strip instead of
        // appending to it.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            mSelectedPosition = -1;
            mTabCount = 0;
            return;
        }

        mTabCount = adapter.getCount();
        if (mTabCount == 0) {
            mSelectedPosition = -1;
            return;
        }

        setWeightSum(mTabCount);

        initDividerPaint();

        mSelectedPosition = mViewPager.getCurrentItem();   //默认选中ViewPager当前页
        // lastPosition must start equal to the selection, so that the first changeSelectTab
        // un-bolds the tab that was created bold.
        lastPosition = mSelectedPosition;
        // getWidth() is 0 before the first layout, so both values can be 0 here; onSizeChanged
        // recomputes them once the real size is known.
        mTabWidth = getWidth() / mTabCount;   //计算出每个tab的宽度
        // Centers the indicator under the selected tab. A width of 1080 with 3 tabs gives 360 px
        // per tab; with selection 1 and indicator width 192 this is 1.5 * 360 - 96 = 444.
        mIndicatorOffsetX = (mSelectedPosition + 0.5f) * mTabWidth - mIndicatorWidth / 2;  //计算出Indicator默认的偏移位置
        mTabViews = new ArrayList<>(mTabCount);  //记录所有tab布局
        for (int i = 0; i < mTabCount; i++) {
            T tab = createTab(i, adapter.getPageTitle(i));
            addView(tab, mParams);
            mTabViews.add(tab);
        }
    }

    protected abstract T createTab(int index, CharSequence title);

    private void initDividerPaint() {
        if (mDividerPaint != null) {
            return;
        }
        //画分割线
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(0xFF999999);
        mDividerPaint.setStrokeWidth(ScreenUtils.dp2px(1));
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset, which runs from 0 up to 1, slides the indicator toward the next tab.
            // Position 0, offset 0.5, tab width 360 and indicator width 192 give 1.0 * 360 - 96 =
            // 264.
            mIndicatorOffsetX = (position + 0.5f + positionOffset) * mTabWidth - mIndicatorWidth / 2;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            changeSelectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    protected View.OnClickListener mOnTabSelectListener = v -> {
        // Depends on each tab's tag being its Integer position, as set in createTab.
        final int position = (int) v.getTag();
        if (position == mSelectedPosition) {
            return;
        }
        setSelectedPosition(position);
    };

    public void setSelectedPosition(int position) {
        changeSelectTab(position);
        invalidate();
        // When the page changes, setCurrentItem triggers onPageSelected, which calls
        // changeSelectTab again with the same position and reapplies the same state. This requires
        // setupWithViewPager to have run first.
        mViewPager.setCurrentItem(position);
    }

    public T getTabView(int index) {
        if (mTabViews == null) {
            return null;
        }
        return mTabViews.get(index);
    }

    private int lastPosition;

    protected void changeSelectTab(int position) {
        //修改当前选中的位置
        //改变该textview的选中状态
        if (mSelectedPosition < 0) {
            return;
        }
        // Child indexes match tab indexes because setup adds only tabs, in order.
        getChildAt(mSelectedPosition).setSelected(false);
        getChildAt(position).setSelected(true);

        //去掉上一个设置加粗
        getTabView(lastPosition).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        //设置当前加粗
        getTabView(position).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        mSelectedPosition = position;
        lastPosition = mSelectedPosition;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes these values for the real width, since setup may have run at width 0. With no
        // tabs the width is set to 0, which avoids dividing by zero.
        mTabWidth = mTabCount < 1 ? 0 : w / mTabCount;
        mIndicatorOffsetX = (mSelectedPosition + 0.5f) * mTabWidth - mIndicatorWidth / 2;
    }
}
