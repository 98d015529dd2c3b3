/*
 * Keeps one floating overlay window whose layout switches between a collapsed bubble and an
 * expanded menu. The view stacks a right-aligned tab row above a frame that holds at most one
 * section's content. setMenu installs the tabs, and every state change goes through show, which
 * detaches the current content, sets which tabs are visible, attaches the selected section's
 * content when expanded, and resizes the window params. Those params reach the WindowManager only
 * while mInWindow is true, so expand, collapse and setMenu may run before addToWindow; addView
 * then uses the params they left.
 */
package com.calvora.hover;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Floating menu in an overlay window. Collapsed, it is a bubble showing the selected section's tab; expanded, the
 * row of tabs over the selected section's {@link Content}. A tap on the bubble expands it, a tap on another tab
 * selects that section, a tap on the selected tab collapses it.
 */
public class HoverView extends LinearLayout {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWindowParams;
    private final LinearLayout mTabs;
    private final FrameLayout mContentFrame;
    private HoverMenu mMenu;
    /**
     * Null until a menu is set and again after setMenu(null); show never expands while it is null.
     */
    private HoverMenu.Section mSelected;
    /**
     * Content now attached to the frame; hideContent uses it to detach the view and send onHidden
     * once.
     */
    private Content mShownContent;
    private boolean mExpanded;
    /**
     * True between addToWindow and removeFromWindow, and gates updateViewLayout.
     */
    private boolean mInWindow;

    public HoverView(@NonNull Context context, @NonNull WindowManager windowManager) {
        super(context);
        mWindowManager = windowManager;
        setOrientation(VERTICAL);
        mTabs = new LinearLayout(context);
        mTabs.setGravity(Gravity.END);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentFrame = new FrameLayout(context);
        mContentFrame.setVisibility(GONE);
        // Height 0 with weight 1 lets the content take whatever height the tab row leaves once the
        // window is MATCH_PARENT.
        addView(mContentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The overlay window type is TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before
        // it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // A window that is not focusable leaves key input to the app underneath, and translucent
        // pixels let the bubble's transparent parts show what is behind.
        mWindowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the window to the right edge, vertically centred.
        mWindowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }

    /** Shows this view in its overlay window; needs the overlay permission. */
    public void addToWindow() {
        mWindowManager.addView(this, mWindowParams);
        mInWindow = true;
    }

    public void removeFromWindow() {
        // The shown content gets onHidden before the view leaves the window.
        hideContent();
        mWindowManager.removeView(this);
        mInWindow = false;
    }

    /**
     * Replaces all tabs, wires each tab's click to onTabClick and selects section 0, then redraws
     * in the current expanded state; with a null menu nothing is selected, so show falls back to
     * collapsed.
     */
    public void setMenu(@Nullable HoverMenu menu) {
        hideContent();
        mTabs.removeAllViews();
        mMenu = menu;
        mSelected = null;
        if (menu != null) {
            for (HoverMenu.Section section : menu.getSections()) {
                section.getTabView().setOnClickListener(v -> onTabClick(section));
                mTabs.addView(section.getTabView());
            }
            mSelected = menu.getSection(0);
        }
        show(mExpanded);
    }

    public void expand() {
        show(true);
    }

    public void collapse() {
        show(false);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    private void onTabClick(HoverMenu.Section section) {
        // A tap on the open section's tab closes the menu; any other tap, including a tap on the
        // bubble while collapsed, selects that section and expands.
        if (mExpanded && section == mSelected) {
            collapse();
        } else {
            mSelected = section;
            expand();
        }
    }

    private void show(boolean expanded) {
        hideContent();
        // Asking to expand with nothing selected leaves the view collapsed.
        mExpanded = expanded && mSelected != null;
        if (mMenu != null) {
            for (HoverMenu.Section section : mMenu.getSections()) {
                // Collapsed, only the selected tab stays visible and acts as the bubble; expanded,
                // all tabs show.
                section.getTabView().setVisibility(mExpanded || section == mSelected ? VISIBLE : GONE);
            }
        }
        if (mExpanded) {
            mShownContent = mSelected.getContent();
            // Fullscreen content fills the frame's height, and other content wraps its own.
            mContentFrame.addView(mShownContent.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    mShownContent.isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            mContentFrame.setVisibility(VISIBLE);
            mShownContent.onShown();
        }
        // Expanded, the window fills the screen; collapsed, it shrinks to the bubble's size.
        int size = mExpanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = size;
        mWindowParams.height = size;
        if (mInWindow) {
            mWindowManager.updateViewLayout(this, mWindowParams);
        }
    }

    private void hideContent() {
        if (mShownContent != null) {
            mContentFrame.removeAllViews();
            mContentFrame.setVisibility(GONE);
            // The field is cleared before onHidden runs, so a call back into hideContent from that
            // callback does nothing.
            Content content = mShownContent;
            mShownContent = null;
            content.onHidden();
        }
    }
}
