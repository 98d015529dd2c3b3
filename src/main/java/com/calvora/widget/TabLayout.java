/*
 * Row of equal-width tabs built from a ViewPager's adapter, with a sliding underline indicator and
 * optional vertical dividers between tabs. setupWithViewPager must run first: it registers a page
 * listener and builds one tab per page through the subclass's createTab. Page scrolls move the
 * indicator's x offset continuously, and page selections swap which tab is selected. Tab clicks go
 * through setSelectedPosition, which updates the tabs and then moves the pager. The indicator
 * takes the selected-state colour of the title colours.
 */
package com.calvora.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvora.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 自定义tabLayout，支持设置滑动线条颜色、字体大小颜色、线条大小
 */
public abstract class TabLayout<T extends TextView> extends LinearLayout {
    /**
     * This is the indicator's left x: the centre of a tab minus half the indicator width, using
     * integer halving.
     */
    protected float mIndicatorOffsetX;
    /**
     * This is the gap between the bottom of the indicator bar's line position and the bottom edge
     * of the view.
     */
    protected int mIndicatorOffsetY = ScreenUtils.dp2px(4);
    /**
     * 下滑线宽度，高度
     */
    protected int mIndicatorWidth, mIndicatorHeight;
    protected int mTabWidth;
    protected int mTabHeight;
    private boolean mDividerEnable;
    /**
     * This is the index of the selected tab, or -1 when there is no adapter or there are no pages.
     * It indexes both the child list and mTabViews.
     */
    protected int mSelectedPosition;
    protected int mTabCount;
    private ArrayList<T> mTabViews;
    protected float mTitleSize;
    protected ColorStateList mTitleColor;
    protected Paint mIndicatorPaint, mDividerPaint;

    private LinearLayout.LayoutParams mParams;

    /**
     * Each tab must carry its index as an Integer tag for this cast. Clicks on the tab that is
     * already selected are ignored.
     */
    protected View.OnClickListener mOnTabSelectListener = v -> {
        int i = (int)v.getTag();
        if (i != mSelectedPosition) {
            // 直接设置ViewPager会触发onPageScrolled和onPageSelected
            setSelectedPosition(i);
        }
    };

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For example, with mTabWidth 200 and mIndicatorWidth 40, position 1 at offset 0.5
            // gives (1 + 0.5 + 0.5) * 200 - 20 = 380. That puts the indicator halfway between the
            // centres of tabs 1 and 2.
            mIndicatorOffsetX = (position + 0.5f + positionOffset) * mTabWidth - mIndicatorWidth / 2;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // This also runs when setSelectedPosition moves the pager, so one click can reach
            // changeSelectTab twice with the same position, which leaves that tab selected.
            changeSelectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
                    }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        mTitleSize = array.getDimension(R.styleable.TabLayout_tab_title_size, ScreenUtils.dp2px(16));
        mTitleColor = array.getColorStateList(R.styleable.TabLayout_tab_title_color);
        mDividerEnable = array.getBoolean(R.styleable.TabLayout_draw_divider_enable, true);

        if (mTitleColor == null) {
            mTitleColor = AppCompatResources.getColorStateList(context, R.color.sl_tab_layout_title);
        }
        // The indicator takes the titles' selected-state colour, or opaque black when no entry of
        // the list matches the selected state.
        int indicatorColor = mTitleColor.getColorForState(View.SELECTED_STATE_SET, 0xFF000000);

        mIndicatorWidth = array.getDimensionPixelSize(R.styleable.TabLayout_indicator_width, ScreenUtils.dp2px(20));
        mIndicatorHeight = array.getDimensionPixelOffset(R.styleable.TabLayout_indicator_height, ScreenUtils.dp2px(3));
        array.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // LinearLayout skips onDraw by default; without this line the indicator and dividers would
        // never be painted.
        setWillNotDraw(false);

        mTabHeight = getResources().getDimensionPixelOffset(R.dimen.pager_tab_height);

        // Width 0 with weight 1, together with a weightSum equal to the tab count, gives every tab
        // an equal share of the width.
        mParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.weight = 1;

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        // The stroke width equals the indicator height, so drawLine paints a bar of that thickness
        // centred on lineY.
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setColor(indicatorColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the pager_tab_height dimension whatever the parent requests.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mTabHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one tab, neither the dividers nor the indicator are drawn.
        if (mTabCount <= 1) {
            return;
        }
        // Dividers are fixed-height vertical lines, centred vertically and placed at each multiple
        // of this spacing.
        int spacing = getWidth() / mTabCount;

        int parentHeight = getHeight();
        int lineHeight = ScreenUtils.dp2px(15);
        int top = (parentHeight - lineHeight) / 2;
        int bottom = top + lineHeight;

        if (mDividerEnable) {
            // draw divider
            for (int i = 1; i < mTabCount; i++) {
                float x = i * spacing - mTabCount / 2;
                canvas.drawLine(x, top, x, bottom, mDividerPaint);
            }
        }

        // draw indicator
        float lineY = parentHeight - mIndicatorHeight - mIndicatorOffsetY;
        canvas.drawLine(mIndicatorOffsetX, lineY, mIndicatorOffsetX + mIndicatorWidth, lineY, mIndicatorPaint);
    }

    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        setup();
    }

    private void setup() {
        // Tabs from any earlier setup are removed first, so calling this again rebuilds the row.
        removeAllViews();

        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            // -1 means no selection, and changeSelectTab then does nothing.
            mSelectedPosition = -1;
            mTabCount = 0;
            return;
        }
        mTabCount = adapter.getCount();
        if (mTabCount == 0) {
            mSelectedPosition = -1;
            return;
        }

        // setup tabs
        setWeightSum(mTabCount);
        // The divider paint is only created once there are tabs, and onDraw only uses it when
        // there are at least two tabs, so it is never null there.
        initDividerPaint();
        mSelectedPosition = mViewPager.getCurrentItem();
        // getWidth is 0 if this runs before layout; onSizeChanged recomputes the tab width and
        // indicator offset once the size is known.
        mTabWidth = getWidth() / mTabCount;
        mIndicatorOffsetX = (mSelectedPosition + 0.5f) * mTabWidth - mIndicatorWidth / 2;
        mTabViews = new ArrayList<>(mTabCount);
        for (int i = 0; i < mTabCount; i++) {
            // Tabs are created and added in index order, so page position, child index and list
            // index stay equal. changeSelectTab relies on this through getChildAt.
            T tab = createTab(i, adapter.getPageTitle(i));
            addView(tab, mParams);
            mTabViews.add(tab);
        }
    }

    private void initDividerPaint() {
        if (mDividerPaint != null) {
            return;
        }
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(0xFF999999);
        mDividerPaint.setStrokeWidth(ScreenUtils.dp2px(1));
    }

    protected abstract T createTab(int position, CharSequence title);

    /**
     * The tab is marked first and then the pager moves. mViewPager is null until
     * setupWithViewPager has run.
     */
    public void setSelectedPosition(int position) {
        changeSelectTab(position);
        invalidate();
        mViewPager.setCurrentItem(position);
    }

    /**
     * This returns null until tabs have been created; a position outside 0 to mTabCount-1 throws
     * from ArrayList.get.
     */
    public T getTabView(int position) {
        if (mTabViews == null) {
            return null;
        }
        return mTabViews.get(position);
    }

    protected void changeSelectTab(int selectedPosition) {
        // A value of -1 means there is no adapter or there are no pages, so there are no children
        // to update.
        if (mSelectedPosition < 0) {
            return;
        }
        // 切换选中
        getChildAt(mSelectedPosition).setSelected(false);
        // Deselecting the old tab before selecting the new one keeps the tab selected when both
        // positions are the same.
        getChildAt(selectedPosition).setSelected(true);
        mSelectedPosition = selectedPosition;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The zero-tab check avoids dividing by zero, and the indicator is then re-centred under
        // the selected tab for the new width.
        mTabWidth = mTabCount < 1 ? 0 : w / mTabCount;
        mIndicatorOffsetX = (mSelectedPosition + 0.5f) * mTabWidth - mIndicatorWidth / 2;
    }
}
