/*
 * Title bar built on a FrameLayout with up to three optional children: a navigation view at the
 * start, a centred title, and a menu view at the end. Each child is created from XML attributes,
 * or later by the matching setter. The height is the title_bar_height dimension unless the parent
 * gives an exact height, and a divider drawable can be painted along the bottom edge. A navigation
 * click calls its listener if one is set and otherwise asks the hosting Activity to go back. A
 * menu click only forwards to its listener.
 */
package com.calvora.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.calvora.utils.ScreenUtils;

public class TitleBar extends FrameLayout {

    TextView mTitleView;

    private String mNavTitle;
    protected Drawable mNavIcon;
    @ColorInt
    private int mNavTitleColor;

    private String mMenuTitle;
    protected Drawable mMenuIcon;
    @ColorInt
    private int mMenuTitleColor;

    protected String mTitle;
    @ColorInt
    protected int mTitleColor;

    TextView mNavView;
    TextView mMenuView;

    private View.OnClickListener mOnNavViewClickListener;
    private View.OnClickListener mOnRightViewClickListener;

    private boolean mDividerEnable;
    private Drawable mDivider;


    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        boolean navViewEnable = array.getBoolean(R.styleable.TitleBar_nav_enable, true);
        mNavIcon = array.getDrawable(R.styleable.TitleBar_nav_icon);
        mNavTitle = array.getString(R.styleable.TitleBar_nav_title);
        mMenuTitle = array.getString(R.styleable.TitleBar_menu_title);
        mMenuIcon = array.getDrawable(R.styleable.TitleBar_menu_icon);
        mNavTitleColor = array.getColor(R.styleable.TitleBar_nav_title_color, getResources().getColor(R.color.text_secondary));
        mMenuTitleColor = array.getColor(R.styleable.TitleBar_menu_title_color, getResources().getColor(R.color.text_secondary));
        mTitle = array.getString(R.styleable.TitleBar_title);
        mTitleColor = array.getColor(R.styleable.TitleBar_title_color, getResources().getColor(R.color.text_primary));
        mDividerEnable = array.getBoolean(R.styleable.TitleBar_divider_enable, true);
        array.recycle();

        // The nav view is created whenever there is an icon. A false nav_enable only skips the
        // default arrow, so an explicit nav_icon still shows the view.
        if (navViewEnable && mNavIcon == null) {
            mNavIcon = getResources().getDrawable(R.drawable.ic_arrow_left_gray_20dp);
        }
        if (mNavIcon != null) {
            initNavView(context);
        }
        // Children are added in the order nav, menu, title, so the title draws above the other two
        // where they overlap. The menu needs an icon or text, and the title view needs text.
        if (mMenuIcon != null || mMenuTitle != null) {
            initMenuView(context);
        }
        if (mTitle != null) {
            initTitleView(context);
        }

        if (mDividerEnable) {
            mDivider = getResources().getDrawable(R.drawable.divider);
            // FrameLayout skips onDraw by default; this lets onDraw run and paint the divider.
            setWillNotDraw(false);
        }
    }

    private void initNavView(Context context) {
        mNavView = new TextView(context);
        mNavView.setGravity(Gravity.CENTER);
        mNavView.setTextColor(mNavTitleColor);
        mNavView.setCompoundDrawablesWithIntrinsicBounds(mNavIcon, null, null, null);
        // A set listener replaces the back action entirely. The back call happens only when the
        // view's context is an Activity itself, so with any other context a click without a
        // listener does nothing.
        mNavView.setOnClickListener(v -> {
            if (mOnNavViewClickListener != null) {
                mOnNavViewClickListener.onClick(v);
                return;
            }
            if (v.getContext() instanceof Activity) {
                ((Activity)v.getContext()).onBackPressed();
            }
        });
        if (mNavTitle != null) {
            mNavView.setText(mNavTitle);
        }

        // A subclass may return null from the hook, which keeps the view's default background.
        Drawable background = createSelectableBackground();
        if (background != null) {
            mNavView.setBackground(background);
        }
        // The nav view takes the full height at its content width and sits at the default
        // top-start position of the FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int padding = ScreenUtils.dp2px(10);
        mNavView.setPadding(padding, 0, padding, 0);

        addView(mNavView, params);
    }

    private void initTitleView(Context context) {
        mTitleView = new TextView(context);
        mTitleView.setTextColor(mTitleColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(mTitle);
        mTitleView.setMaxLines(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins equal to the bar height keep space for the nav and menu views at both
        // edges, and the title is limited to a single line.
        params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        params.gravity = Gravity.CENTER;
        addView(mTitleView, params);
    }

    private void initMenuView(Context context) {
        mMenuView = new TextView(context);
        mMenuView.setGravity(Gravity.CENTER);
        mMenuView.setTextColor(mMenuTitleColor);
        mMenuView.setCompoundDrawablesWithIntrinsicBounds(null, null, mMenuIcon, null);
        mMenuView.setOnClickListener(v -> {
            if (mOnRightViewClickListener != null) {
                mOnRightViewClickListener.onClick(v);
            }
        });
        if (mMenuView != null) {
            mMenuView.setText(mMenuTitle);
        }

        Drawable background = createSelectableBackground();
        if (background != null) {
            mMenuView.setBackground(background);
        }
        // Gravity.END pins the menu view to the trailing edge, with its icon to the right of the
        // text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        int padding = ScreenUtils.dp2px(10);
        mMenuView.setPadding(padding, 0, padding, 0);
        addView(mMenuView, params);
    }

    /**
     * Subclasses can override this to supply another background; a null result leaves the default
     * background in place.
     */
    protected Drawable createSelectableBackground() {
        return getResources().getDrawable(R.drawable.ripple_bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept; otherwise the title_bar_height dimension is
        // used. Either way, the children are measured against an exact height.
        int height = MeasureSpec.getMode(heightMeasureSpec) ==
                MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDividerEnable) {
            // The divider spans the full width and is as tall as its intrinsic height, resting on
            // the bottom edge.
            mDivider.setBounds(0, getHeight() - mDivider.getIntrinsicHeight(), getWidth(),
                    getHeight());
            mDivider.draw(canvas);
        }
    }

    /**
     * A nav view created here is added after the existing children, so it draws above the title.
     */
    public void setNavIcon(@DrawableRes int res) {
        mNavIcon = getResources().getDrawable(res);
        if (mNavView == null) {
            initNavView(getContext());
        } else {
            mNavView.setCompoundDrawablesWithIntrinsicBounds(mNavIcon, null, null, null);
        }
    }

    public void setTitle(@StringRes int res) {
        setTitle(getResources().getString(res));
    }

    /**
     * The field is set before the view is created, so a title view created here already shows the
     * new text.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitleView == null) {
            initTitleView(getContext());
        } else {
            mTitleView.setText(mTitle);
        }
    }

    public void setMenuIcon(@DrawableRes int res) {
        mMenuIcon = getResources().getDrawable(res);
        if (mMenuView == null) {
            initMenuView(getContext());
        } else {
            mMenuView.setCompoundDrawablesWithIntrinsicBounds(null, null, mMenuIcon, null);
        }
    }

    public void setMenuTitle(String title) {
        // If there is no menu view yet, one is created here with this text and any earlier menu
        // icon.
        mMenuTitle = title;
        if (mMenuView == null) {
            initMenuView(getContext());
        } else {
            mMenuView.setText(mMenuTitle);
        }
    }

    public void setNavTitle(String navTitle) {
        this.mNavTitle = navTitle;
        if (mNavView == null) {
            initNavView(getContext());
        } else {
            mNavView.setText(mNavTitle);
        }
    }

    /**
     * GONE removes the view from layout, but the title keeps its fixed side margins either way.
     * Nothing happens if the nav view was never created.
     */
    public void showNavView(boolean isShow) {
        if (mNavView == null) {
            return;
        }
        if (isShow) {
            mNavView.setVisibility(View.VISIBLE);
        } else {
            mNavView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens if the menu view was never created.
     */
    public void showMenuView(boolean isShow) {
        if (mMenuView == null) {
            return;
        }
        if (isShow) {
            mMenuView.setVisibility(View.VISIBLE);
        } else {
            mMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * This replaces the nav view's default back action; passing null brings that back action back.
     */
    public void setOnNavViewClickListener(View.OnClickListener listener) {
        mOnNavViewClickListener = listener;
    }

    /**
     * The menu view does nothing on click while this listener is null.
     */
    public void setOnRightViewClickListener(View.OnClickListener listener) {
        mOnRightViewClickListener = listener;
    }
}
