/*
 * Child 0 is always the header the constructor adds, and child 1 is the content. mOffset pushes
 * both down together. Interception starts a drag once the finger moves down past the touch slop
 * while the content is at its top. Moves then set the offset and switch mState between the pull
 * and release states at the header height. On release, startRefresh animates to the header height
 * and calls the listener; otherwise the offset animates back to 0. mState is shared by the touch
 * path, isRefreshing and onRefreshComplete.
 */
package com.calvora.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container for one content view (usually a RecyclerView): pulling down while the
 * content is at its top reveals a {@link UnisRefreshHeaderView}; releasing past the header height,
 * or calling {@link #setRefreshing()}, starts a refresh and calls the listener until
 * {@link #onRefreshComplete()}.
 */
public class UnisRefreshLayout extends ViewGroup {

    /**
     * The finger's travel is halved, so a 200px drag moves the header 100px.
     */
    private static final float DRAG_RATE = 0.5f;

    private UnisRefreshHeaderView mHeaderView;
    private UnisRefreshState mState = UnisRefreshState.getDefault();
    private OnRefreshListener mOnRefreshListener;
    /**
     * Current downward shift in pixels of header and content. onLayout positions from it, and
     * setOffset moves the children by its change.
     */
    private int mOffset;
    private float mDownY;
    /**
     * Y where the drag crossed the slop. Offsets are measured from here, so the slop distance
     * itself never shows as movement.
     */
    private float mStartY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public UnisRefreshLayout(Context context) {
        this(context, null);
    }

    public UnisRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new UnisRefreshHeaderView(context);
        // Adding the header at index 0 keeps any child added later, from XML or addView, at index
        // 1, which getContentView reads.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface OnRefreshListener {
        void onRefresh(UnisRefreshLayout refreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        // Refreshes started by a pull and by setRefreshing() both count.
        return mState == UnisRefreshState.REFRESHING || mState == UnisRefreshState.MANUAL_REFRESHING;
    }

    /**
     * Shows the header and calls the listener, as a pull would; does nothing while refreshing.
     */
    public void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        startRefresh(UnisRefreshState.MANUAL_REFRESHING);
    }

    /**
     * Ends the refresh: the header goes back to its pull state and is hidden.
     */
    public void onRefreshComplete() {
        // Runs whatever the current state. If the offset is already 0, animateOffsetTo only
        // cancels a running animation.
        mState = UnisRefreshState.RESET;
        mHeaderView.reset();
        animateOffsetTo(0);
    }

    private void startRefresh(UnisRefreshState state) {
        mState = state;
        mHeaderView.refreshing();
        // Before the first measure the header height is 0, which makes this a no-op at offset 0;
        // onLayout later posts the real animation.
        animateOffsetTo(mHeaderView.getMeasuredHeight());
        if (mOnRefreshListener != null) {
            // The listener is called synchronously, after the animation has started, so it may
            // call onRefreshComplete() right away.
            mOnRefreshListener.onRefresh(this);
        }
    }

    private View getContentView() {
        // Null until a content child exists; every caller checks for that.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ViewGroup leaves onMeasure to View's default, which takes the spec sizes, so a
        // wrap_content height still fills the space the parent offers.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The header gets the exact inner width and an unspecified height, so it takes its natural
        // height. The content is sized exactly to the padded area.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View content = getContentView();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        // The header's bottom edge sits on the content's top. At offset 0 the header lies wholly
        // above the top padding edge; an offset equal to its height brings it fully into view.
        mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // This covers setRefreshing() before the first layout, when the header height was still 0.
        // The posted task checks isRefreshing() again because onRefreshComplete() may have run
        // before it.
        if (isRefreshing() && mOffset == 0 && (mAnimator == null || !mAnimator.isRunning())) {
            post(() -> {
                if (isRefreshing()) animateOffsetTo(mHeaderView.getMeasuredHeight());
            });
        }
    }

    private void setOffset(int offset) {
        // Only the change is applied with offsetTopAndBottom, which moves the children without a
        // new layout pass. Because onLayout also reads mOffset, a later layout keeps the same
        // positions.
        int delta = offset - mOffset;
        mOffset = offset;
        mHeaderView.offsetTopAndBottom(delta);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            // The old animation is cancelled before the target check, so a request for the current
            // offset still stops an animation heading elsewhere.
            mAnimator.cancel();
        }
        if (target == mOffset) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private boolean canPull() {
        View content = getContentView();
        // canScrollVertically(-1) is false when the content is at its top. A disabled or
        // refreshing layout never starts a drag.
        return isEnabled() && !isRefreshing() && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward motion of more than the slop from the down point starts a drag;
                // upward moves leave touches with the content.
                if (!mDragging && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mStartY = ev.getY();
                    mDragging = true;
                    mState = UnisRefreshState.PULL_TO_REFRESH;
                    mHeaderView.pullToRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the content, which receives
        // ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child consumed the down event, and it claims the gesture
                // only if a pull could start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Without a drag yet, the intercept logic decides whether this move starts one
                    // and returns that answer.
                    return onInterceptTouchEvent(ev);
                }
                // Clamped at 0, so moving the finger back above the start point only hides the
                // header. A finger 300px below mStartY gives an offset of 150.
                onPull(Math.max(0, (int) ((ev.getY() - mStartY) * DRAG_RATE)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // onPull sets this state once the offset has reached the header height.
                    if (mState == UnisRefreshState.RELEASE_TO_REFRESH) {
                        startRefresh(UnisRefreshState.REFRESHING);
                    } else {
                        mState = UnisRefreshState.RESET;
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onPull(int offset) {
        // At least 1, so the division below never divides by zero before the header is measured.
        int headerHeight = Math.max(1, mHeaderView.getMeasuredHeight());
        if (mAnimator != null) {
            // A running animation is stopped so the finger alone drives the offset.
            mAnimator.cancel();
        }
        setOffset(offset);
        // the 14 pull frames cover the way up to the header height, the release frames beyond it
        mHeaderView.onPull(offset * 14f / (25f * headerHeight));
        // With a 100px header, the header receives 0.56 at offset 100, where the state flips to
        // release, and reaches 1 at about 179px. The state checks make the header switch only on a
        // change, not on every move.
        if (offset >= headerHeight && mState != UnisRefreshState.RELEASE_TO_REFRESH) {
            mState = UnisRefreshState.RELEASE_TO_REFRESH;
            mHeaderView.releaseToRefresh();
        } else if (offset < headerHeight && mState != UnisRefreshState.PULL_TO_REFRESH) {
            mState = UnisRefreshState.PULL_TO_REFRESH;
            mHeaderView.pullToRefresh();
        }
    }
}
