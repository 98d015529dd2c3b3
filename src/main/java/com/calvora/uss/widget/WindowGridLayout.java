/*
 * Shows video windows in one of three modes (one full window, a 2x2 grid or a 3x3 grid), chosen by
 * the count set through setWindowCount, and lets the user drag a window to swap places with
 * another. An Adapter supplies the child views in setAdapter. The layout keeps its own ordered
 * child list, and every measure, layout and index lookup goes through it, so reordering that list
 * reorders the grid. Touches go to a ViewDragHelper whose callback clamps the drag and, on
 * release, snaps the window back or swaps it with the cell under it; a release without movement
 * counts as a click that changes the selected window.
 */
package com.calvora.uss.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.customview.widget.ViewDragHelper;

import com.calvora.uss.ui.video.adapter.WindowGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支持拖拽交换位置的视频窗口布局
 */
public class WindowGridLayout extends ViewGroup {

    /**
     * Lets the owner react to vertical movement of a dragged window; a true return from
     * onVerticalDrag makes the release snap the window back instead of swapping it, and onDragEnd
     * follows any release that involved movement.
     */
    public interface OnVerticalDragListener {

        /**
         * 垂直方向拖拽事件
         *
         * @param view        被拖拽的view
         * @param index       被拖拽的view在ViewGroup中的index
         * @param clampedTopY 被拖拽的view的Top轴坐标
         * @return 是否处理拖拽事件（移动窗口内容等）
         */
        boolean onVerticalDrag(View view, int index, int clampedTopY);

        /** 拖拽动作結束 */
        void onDragEnd();
    }

    /**
     * Called with the previous and new selection before the layout records the new one, so
     * getSelectedChild still returns the old view during the call.
     */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(View preSelected, View nowSelected);
    }

    /**
     * Receives a window released without movement, with its index in the ordered child list at
     * capture time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Every call site in this layout passes a null view and position 0, so the receiver cannot
     * tell which window was double clicked.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(View v, int position);
    }

    /**
     * Supplies grid size and views; createItem is called once per index from 0 to
     * getWindowCount()-1 each time setAdapter runs, and getViewHolder must map a child back to its
     * holder for setSelectedChild.
     */
    public interface Adapter<T extends ViewHolder> {

        /**
         * 返回列数
         */
        int getColumnCount();

        /**
         * 返回行数
         */
        int getRowCount();

        /**
         * 创建View
         */
        T createItem(ViewGroup parent, int position);

        /**
         * 窗口数
         *
         * @return int 窗口数
         */
        int getWindowCount();

        /**
         * 通过View获取ViewHolder
         *
         * @param view View
         * @return T
         */
        T getViewHolder(View view);

    }

    /**
     * Holds one window's root view; that view is what gets added to the layout and moved around.
     */
    public static class ViewHolder {

        protected View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }

    /** Adapter, 提供窗口数、row、col、每个窗口的具体对象 */
    private Adapter mAdapter;
    /** 监听垂直方向的拖拽事件 */
    private OnVerticalDragListener mOnVerticalDragListener;
    private OnItemClickListener mOnItemClickListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private OnSelectedChangedListener mOnSelectedChangedListener;
    /** 列数 */
    private int mColumnCount;
    /** 行数 */
    private int mRowCount;
    /** 禁止点击 */
    private boolean noClick;
    /** 无拖动 */
    private boolean noDrag;
    /** 子view\窗口 */
    private List<View> mChildren = new ArrayList<>(9);
    /** 已选中的子view/窗口 */
    private View mSelectedChild;
    /** 窗口数量 */
    private int mWindowCount = 9;

    /**
     * Built in the constructor; both of its double tap callbacks report onDoubleClick(null, 0),
     * apart from the time-based check in onTouchEvent.
     */
    public GestureDetector mGestureDetector = null;

    /**
     * When true, onTouchEvent feeds nothing to the drag helper, so neither dragging nor click
     * selection happens.
     */
    public void setNoClick(boolean noClick) {
        this.noClick = noClick;
    }

    /**
     * When true and clicks are allowed, MOVE events are withheld from the drag helper, so a window
     * can be captured and released as a click but never moved.
     */
    public void setNoDrag(boolean noDrag) {
        this.noDrag = noDrag;
    }

    /**
     * Rebuilds all children: old views are dropped, one view per window index is created in order,
     * and window 0 starts selected. Each addView reaches onViewAdded, which appends to mChildren,
     * so list order equals creation order. The layout mode still comes from mWindowCount, which
     * setWindowCount sets separately.
     */
    public void setAdapter(Adapter mAdapter) {
        this.mAdapter = mAdapter;
        mColumnCount = mAdapter.getColumnCount();
        mRowCount = mAdapter.getRowCount();
        // removeAllViews reaches onViewRemoved for each child; clearing the list afterwards
        // guarantees it starts empty.
        removeAllViews();
        mChildren.clear();
        int windowCount = mAdapter.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            ViewHolder viewHolder = mAdapter.createItem(this, i);
            if (i == 0) {
                mSelectedChild = viewHolder.itemView;
                mSelectedChild.setSelected(true);
            }
            addView(viewHolder.itemView);
        }
    }

    /**
     * 设置已选中窗口
     *
     * @param view 选中view
     */

    public void setSelectedChild(View view) {
        // Requires a current selection, which setAdapter provides; reselecting the same view does
        // nothing and fires no listener.
        if (mSelectedChild.equals(view)) {
            return;
        }
        mSelectedChild.setSelected(false);
        // The adapter's holder is cast to WindowGridAdapter.ViewHolder, so the adapter must return
        // that type for the previous selection.
        WindowGridAdapter.ViewHolder viewHolder = (WindowGridAdapter.ViewHolder) mAdapter.getViewHolder(mSelectedChild);
        viewHolder.tvChannelName.setSelected(true);
        view.setSelected(true);
        if (mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChanged(mSelectedChild, view);
        }
        mSelectedChild = view;
    }

    public View getSelectedChild() {
        return mSelectedChild;
    }


    public void setOnVerticalDragListener(OnVerticalDragListener onVerticalDragListener) {
        mOnVerticalDragListener = onVerticalDragListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.mOnSelectedChangedListener = onSelectedChangedListener;
    }

    /**
     * Keeps mChildren in step with the real children; new views go to the end.
     */
    @Override
    public void onViewAdded(View child) {
        mChildren.add(child);
    }

    @Override
    public void onViewRemoved(View child) {
        mChildren.remove(child);
    }

    /**
     * Index lookups read mChildren rather than the framework's array, so Collections.swap on the
     * list changes which window sits in which grid cell without re-adding views.
     */
    @Override
    public View getChildAt(int index) {
        return mChildren.get(index);
    }

    @Override
    public int getChildCount() {
        return mChildren.size();
    }

    @Override
    public int indexOfChild(View child) {
        return mChildren.indexOf(child);
    }

    public WindowGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(null, 0);
                }
                return super.onDoubleTap(e);
            }
        });

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Returns true so single taps are consumed by the detector without further action.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(null, 0);
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Drag callback holding per-gesture state: onViewCaptured resets it, the clamp and position
     * callbacks update it while moving, and onViewReleased and onViewDragStateChanged read it to
     * pick snap-back, swap or click.
     */
    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {

        private View mCapturedChild;
        private int mCapturedIndex;

        private int mCaptureStartLeft;
        private int mCaptureStartTop;

        private boolean mConsumedDragEvent;
        private boolean mIsClickEvent;

        // Cleared while a snap-back or swap animation runs, so no window can be grabbed
        // mid-animation.
        private boolean mCaptureEnable = true;
        // Grows by one on each capture so the latest grabbed window gets the highest elevation and
        // draws above the others.
        private int mTopZ = 1;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mCaptureEnable;
        }

        // Keeps the window inside the layout horizontally: left is limited to 0..getWidth() minus
        // child width, e.g. width 1000 and child 500 gives 0..500.
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (left < 0) {
                return 0;
            } else {
                int maxLeft = getWidth() - child.getWidth();
                return left <= maxLeft ? left : maxLeft;
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Only the lower edge is limited; top may go negative, which onViewReleased later
            // clamps to row 0.
            int maxTop = getHeight() - child.getHeight();

            top = top <= maxTop ? top : maxTop;

            // Called on every drag step; only the last call's result is kept, and that decides
            // whether the release swaps.
            if (mOnVerticalDragListener != null) {
                mConsumedDragEvent = mOnVerticalDragListener.onVerticalDrag(mCapturedChild, mCapturedIndex, top);
            }

            return top;

        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int newLeft, int newTop, @Px int dx, @Px int dy) {
            // Any movement turns the gesture into a drag, so onViewDragStateChanged will not treat
            // it as a click.
            mIsClickEvent = false; //如果有拖动 就不是单击
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            mCapturedChild = capturedChild;
            // Index and starting position are remembered so snap-back and swap can return windows
            // to this cell and the swap knows which list slot to exchange.
            mCapturedIndex = indexOfChild(capturedChild);

            mCaptureStartLeft = capturedChild.getLeft();
            mCaptureStartTop = capturedChild.getTop();

            mConsumedDragEvent = false;
            mIsClickEvent = true;

            // 处理重叠的View层级异常
            capturedChild.setZ(mTopZ++);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            final int left = releasedChild.getLeft();
            final int top = releasedChild.getTop();
            // One-window mode and drags claimed by the vertical listener return to the start
            // position; counts other than 1, 4 and 9 leave the window where it was dropped.
            if (mWindowCount == 1 || mConsumedDragEvent) {
                resetItem(releasedChild, left, top);
            } else {
                if (mWindowCount == 4) {
                    // Picks the 2x2 cell from the window's top-left corner: integer division gives
                    // the cell, and a remainder beyond half a cell rounds up. Example: width 1000,
                    // height 800 gives w=500, h=400; release at left 300, top 100 gives targetX 0
                    // then 1 (300>250), targetY 0 (100 not >200), so index 1.
                    int w = getWidth() / 2;
                    int h = getHeight() / 2;
                    int centerH = top;
                    int centerW = left;
                    int targetX = centerW / w;
                    int targetY = centerH / h;
                    if (centerW % w > w / 2) {
                        targetX++;
                    }
                    if (centerH % h > h / 2) {
                        targetY++;
                    }
                    // Java division truncates toward zero, so only a top at least one cell height
                    // above the layout yields a negative row; it is forced to 0.
                    targetX = targetX < 0 ? 0 : targetX;
                    targetY = targetY < 0 ? 0 : targetY;

                    int w_col = 2;
                    int targetIndex = targetY * w_col + targetX;
                    View target = getChildAt(targetIndex);

                    // Dropping back onto its own cell animates home instead of swapping.
                    if (mCapturedIndex == targetIndex) {
                        resetItem(releasedChild, left, top);
                    } else {
                        swipeItem(releasedChild, left, top, target, targetIndex);
                    }
                } else if (mWindowCount == 9) {
                    // Same scheme for the 3x3 grid, but a remainder beyond a third of a cell
                    // rounds up. Example: width 900 gives w=300; left 150 gives 0, and 150>100
                    // moves it to column 1.
                    int w = getWidth() / 3;
                    int h = getHeight() / 3;
                    int centerH = top;
                    int centerW = left;
                    int targetX = centerW / w;
                    int targetY = centerH / h;
                    if (centerW % w > w / 3) {
                        targetX++;
                    }
                    if (centerH % h > h / 3) {
                        targetY++;
                    }
                    targetX = targetX < 0 ? 0 : targetX;
                    targetY = targetY < 0 ? 0 : targetY;

                    int w_col = 3;
                    int targetIndex = targetY * w_col + targetX;
                    View target = getChildAt(targetIndex);

                    if (mCapturedIndex == targetIndex) {
                        resetItem(releasedChild, left, top);
                    } else {
                        swipeItem(releasedChild, left, top, target, targetIndex);
                    }
                }
            }

            // onDragEnd fires for any release that moved, whether it swapped, snapped back or
            // neither.
            if (!mIsClickEvent && mOnVerticalDragListener != null) {
                mOnVerticalDragListener.onDragEnd();
            }
        }

        // Animates the window over 200 ms from where it was released back to the position saved at
        // capture.
        private void resetItem(@NonNull final View releasedChild, final int startLeft, final int startTop) {
            // Animates from 0 to 1, used as the fraction of the way from start to end position.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
            animator.setDuration(200);


            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();

                // Linear interpolation: at value 0.5 with release left 300 and capture left 100
                // the left is 200.
                final int finalLeft = (int) (startLeft + value * (mCaptureStartLeft - startLeft));
                final int finalTop = (int) (startTop + value * (mCaptureStartTop - startTop));

                releasedChild.layout(finalLeft, finalTop,
                        finalLeft + releasedChild.getWidth(),
                        finalTop + releasedChild.getHeight()
                );

            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mCaptureEnable = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mCaptureEnable = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mCaptureEnable = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();
        }

        // Over 300 ms, moves the dragged window to the target's cell and the target to the dragged
        // window's original cell at the same pace; positions are set directly with layout(), not
        // through a layout pass.
        private void swipeItem(@NonNull final View releasedChild, final int startLeft, final int startTop,
                               final View target, final int targetIndex) {
            // Target position is read once before the animation so later frames are not affected
            // by the target's own movement.
            final int finalLeft = target.getLeft();
            final int finalTop = target.getTop();

            ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
            animator.setDuration(300);


            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();

                int currentLeft = (int) (startLeft + value * (finalLeft - startLeft));
                int currentTop = (int) (startTop + value * (finalTop - startTop));

                releasedChild.layout(currentLeft, currentTop,
                        currentLeft + releasedChild.getWidth(),
                        currentTop + releasedChild.getHeight()
                );

                currentLeft = (int) (finalLeft + value * (mCaptureStartLeft - finalLeft));
                currentTop = (int) (finalTop + value * (mCaptureStartTop - finalTop));

                target.layout(currentLeft, currentTop,
                        currentLeft + target.getWidth(),
                        currentTop + target.getHeight()
                );

            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mCaptureEnable = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The list is swapped only after the animation finishes, so later index
                    // lookups and layout passes see the new order; a cancelled animation leaves
                    // the list unswapped.
                    Collections.swap(mChildren, targetIndex, mCapturedIndex);
                    mCaptureEnable = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mCaptureEnable = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle after a capture with no movement counts as a click: the window becomes selected
            // and the click listener gets its index from capture time.
            if (state == ViewDragHelper.STATE_IDLE && mIsClickEvent) {   //如果是单击 -> 释放时没有拖动 所以是单击
                setSelectedChild(mCapturedChild);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mCapturedChild, mCapturedIndex);
                }
            }
        }
    };

    private ViewDragHelper mDragHelper;
    /**
     * Index of the selected window as found by onMeasure in 2x2 mode; above 3 means a hidden
     * window was selected and must be brought into the grid.
     */
    int mSelectedId = 0;

    {
        // Runs in an instance initializer, before the constructor body, after mCallback is
        // initialized because that field is declared earlier.
        mDragHelper = ViewDragHelper.create(this, mCallback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets ViewGroup set this layout's own size first, so getMeasuredWidth and
        // getMeasuredHeight below give the space to share.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        final int childCount = getChildCount();
        // One-window mode: the selected child fills the layout and every other child is measured
        // 0x0, so only the selection shows.
        if (mWindowCount == 1) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.equals(mSelectedChild)) {
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                } else {
                    int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }
            }
        } else if (mWindowCount == 4) {
            // Scans the first nine list entries for the selected window, so nine children must
            // exist in this mode.
            for (int i = 0; i < 9; i++) {
                View child = getChildAt(i);
                if (child.equals(mSelectedChild)) {
                    mSelectedId = i;
                    break;
                }
            }
            // A selection beyond the four visible slots trades places with slot 3: it is put at
            // slot 3's bounds (targetLeft - preLeft + preLeft reduces to targetLeft), slot 3's
            // window takes the old position, and the list entries are exchanged.
            if (mSelectedId > 3) {
                int targetLeft = mChildren.get(3).getLeft();
                int targetTop = mChildren.get(3).getTop();
                int preLeft = mSelectedChild.getLeft();
                int preTop = mSelectedChild.getTop();
                int left = targetLeft - preLeft + preLeft;
                int top = targetTop - preTop + preTop;
                mSelectedChild.layout(left, top,
                        left + mSelectedChild.getWidth(),
                        top + mSelectedChild.getHeight()
                );
                int mPreLeft = targetLeft + preLeft - targetLeft;
                int mPreTop = targetTop + preTop - targetTop;
                mChildren.get(3).layout(mPreLeft, mPreTop,
                        mPreLeft + mChildren.get(3).getWidth(),
                        mPreTop + mChildren.get(3).getHeight()
                );

                Collections.swap(mChildren, 3, mSelectedId);
                SequenceOrderAfterSelectOnMeasure();
            } else {
                SequenceOrderAfterSelectOnMeasure();
            }

        } else {
            // Nine-window mode: each of the nine children gets exactly one third of the width and
            // height, e.g. 900x600 gives 300x200.
            for (int i = 0; i < 9; i++) {
                View child = getChildAt(i);
                int width = getMeasuredWidth() / 3;
                int height = getMeasuredHeight() / 3;
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    private void SequenceOrderAfterSelectOnMeasure() {
        SequenceOrderOnMeasure();
    }

    /**
     * The first four list entries share the layout as half-size 2x2 cells; entries 4 to 8 are
     * measured 0x0 and stay invisible.
     */
    private void SequenceOrderOnMeasure() {
        for (int i = 0; i < 4; i++) {
            View child = getChildAt(i);
            int width = getMeasuredWidth() / 2;
            int height = getMeasuredHeight() / 2;
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
        for (int i = 4; i < 9; i++) {
            View child = getChildAt(i);
            int widthSpec = ViewGroup.MeasureSpec.makeMeasureSpec(0, ViewGroup.MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.MeasureSpec.makeMeasureSpec(0, ViewGroup.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        final int childCount = getChildCount();

        // All children go to the origin; only the selected one has a nonzero measured size from
        // onMeasure.
        if (mWindowCount == 1) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        } else if (mWindowCount == 4) {
            // After a swap into slot 3 the regular 2x2 placement is delayed by 800 ms, and
            // mSelectedId is then set to 3.
            if (mSelectedId > 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SequenceOrderAfterSelectOnLayout(left, top, right, bottom);
                        mSelectedId = 3;
                    }
                }, 800);
            } else {
                SequenceOrderAfterSelectOnLayout(left, top, right, bottom);
            }
        } else if (mWindowCount == 9) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Cells are laid out row by row by list index: i % 3 is the column, i / 3 the row.
                // Example: 900x600 and i = 5 gives x 600, y 200.
                int width = (right - left) / 3;
                int height = (bottom - top) / 3;
                int x = (i % 3) * width;
                int y = (i / 3) * height;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    private void SequenceOrderAfterSelectOnLayout(final int left, final int top, final int right, final int bottom) {
        SequenceOrderOnLayout(left, top, right, bottom);
    }

    /**
     * Places list entries 0-3 row by row in 2x2 cells (i % 2 column, i / 2 row) and stacks 4-8 at
     * the origin with their 0x0 size.
     */
    private void SequenceOrderOnLayout(final int left, final int top, final int right, final int bottom) {
        for (int i = 0; i < 4; i++) {
            View child = getChildAt(i);
            int width = (right - left) / 2;
            int height = (bottom - top) / 2;
            int x = (i % 2) * width;
            int y = (i / 2) * height;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        for (int i = 4; i < 9; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked on every event so an enclosing scrolling parent cannot take over a drag or tap.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private long mLastClickTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.e("doubleTest", "currentTime1:");
        // Two DOWN events less than 1000 ms apart report a double click; the time is updated on
        // every DOWN, so downs at 0, 600 and 1200 ms report twice.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            long currentTime = System.currentTimeMillis();

            Log.e("doubleTest", "currentTime2:" + currentTime);

            if (currentTime - mLastClickTime < 1000) {
                if (mOnDoubleClickListener != null) {
                    Log.e("doubleTest", "currentTime success");
                    mOnDoubleClickListener.onDoubleClick(null, 0);
                }
            }

            mLastClickTime = System.currentTimeMillis();
        }

        // With dragging off, MOVE events are withheld from the helper so capture and release still
        // produce clicks but the window never moves.
        if (noDrag && !noClick) {
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                mDragHelper.processTouchEvent(event);
            }
        } else if (!noDrag && !noClick) {
            mDragHelper.processTouchEvent(event);
        }
        // Always true so this view keeps receiving the rest of the gesture after DOWN.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Cancels any drag in progress on a configuration change such as rotation.
        if (!noDrag) {
            mDragHelper.abort();
        }
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.mOnDoubleClickListener = listener;
    }

    public int getWindowCount() {
        return mWindowCount;
    }

    /**
     * Sets the layout mode read by measure, layout and release; 1, 4 and 9 get their own handling,
     * and a new value takes effect at the next measure and layout pass.
     */
    public void setWindowCount(int windowCount) {
        this.mWindowCount = windowCount;
    }

    /**
     * Returns the live ordered list, so changes made through it alter the grid order.
     */
    public List<View> getChildrenList() {
        return mChildren;
    }
}
