/*
 * A direction pad. The layout it inflates holds a background image and a centre view that the user
 * can drag. Once the size is known, four hot-spot points are placed near the edges of the
 * background. Any touch within mDistance of one of them maps to a direction code and to a matching
 * highlighted background. A tap on a hot spot sends that direction and then STOP. Dragging the
 * centre view sends each new direction once, and lifting the finger sends STOP and puts the centre
 * view back where it was at touch-down.
 */
package com.calvora.uss.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.utils.ScreenUtils;

/**
 * 视频云台控制View
 */
public class VideoControllerView extends FrameLayout {
    private ImageView mBgImageView;

    /**
     * Radius in pixels (40dp converted) around each hot-spot point. A touch counts as that
     * direction only when the truncated distance is strictly less than this.
     */
    private float mDistance = ScreenUtils.dp2px(40);

    /**
     * Hot-spot centres in this view's coordinates. They stay null until the runnable posted from
     * onSizeChanged has run.
     */
    private Point mPointUp, mPointBottom, mPointLeft, mPointRight;

    private static final int MAX_DISTANCE_FOR_CLICK = 50;

    private View mCenterView;

    /**
     * Touch-down position. It decides whether a drag started on the centre view.
     */
    private float mStartX, mStartY;

    /**
     * Becomes true once the centre view starts following the finger, and is reset on every
     * ACTION_DOWN.
     */
    private boolean mStartMove;

    /**
     * Last touch position already applied to the centre view. moveMidCircle moves the view by the
     * delta since this point and then advances it, so the view follows the finger step by step.
     */
    private float sx, sy;

    private OnVideoControllerListener mOnVideoControllerListener;

    /**
     * Direction codes handed to the listener. NO is never sent, and STOP ends a movement.
     */
    public static int VIDEO_CHANGE_NO = -1;

    public static int VIDEO_CHANGE_UP = 1;

    public static int VIDEO_CHANGE_BOTTOM = 2;

    public static int VIDEO_CHANGE_LEFT = 3;

    public static int VIDEO_CHANGE_RIGHT = 4;

    public static int VIDEO_CHANGE_STOP = 5;

    /**
     * Last direction sent during the current drag, so staying in the same hot spot does not resend
     * it.
     */
    private int mCurrentDirection = VIDEO_CHANGE_NO;
    /**
     * Set once a drag has sent a direction, so that lifting the finger knows it must send STOP.
     */
    private boolean mIsChangeVideo = false;

    public VideoControllerView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_controller_view_layout, this, true);
        mCenterView = findViewById(R.id.video_control_center_view);
        mBgImageView = findViewById(R.id.video_control_bg);
        Rect rect = new Rect();
        mCenterView.getDrawingRect(rect);
    }

    /**
     * Lets onLayout run the parent layout only on the first pass.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the child bounds are read after the layout pass that follows the size change,
        // when getTop and the other bounds hold final values.
        post(new Runnable() {
            @Override
            public void run() {
                int top = mBgImageView.getTop();
                int left = mBgImageView.getLeft();
                int bottom = mBgImageView.getBottom();
                int right = mBgImageView.getRight();
                int dx = mBgImageView.getWidth() / 2;
                // Up and bottom sit 30px inside the top and bottom edges, centred horizontally.
                // Left and right use half the width as their y. Example: a 300x300 background at
                // (0,0) gives up (150,30), bottom (150,270), left (30,150), right (270,150).
                mPointUp = new Point(left + dx, top + 30);
                mPointBottom = new Point(left + dx, bottom - 30);
                mPointLeft = new Point(left + 30, dx);
                mPointRight = new Point(right - 30, dx);
            }
        });
    }

    public void setOnVideoControlListener(OnVideoControllerListener onVideoControllerListener) {
        this.mOnVideoControllerListener = onVideoControllerListener;
    }

    /**
     * 判断点是否在圆心
     */
    private boolean inCenterView(float x, float y) {
        int top = mCenterView.getTop();
        int bottom = mCenterView.getBottom();
        int left = mCenterView.getLeft();
        int right = mCenterView.getRight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * 获取移动方向
     */
    private int getDirection(float x, float y) {
        Point point = new Point((int) x, (int) y);
        if (distance(mPointUp, point) < mDistance) {
            return VIDEO_CHANGE_UP;
        } else if (distance(mPointBottom, point) < mDistance) {
            return VIDEO_CHANGE_BOTTOM;
        } else if (distance(mPointLeft, point) < mDistance) {
            return VIDEO_CHANGE_LEFT;
        } else if (distance(mPointRight, point) < mDistance) {
            return VIDEO_CHANGE_RIGHT;
        }
        return VIDEO_CHANGE_NO;
    }

    /**
     * Uses the same order and test as getDirection, so the highlight always matches the direction
     * chosen for the same point. Outside every zone it returns the plain background.
     */
    private int getDrawableId(float x, float y) {
        Point point = new Point((int) x, (int) y);
        if (distance(mPointUp, point) < mDistance) {
            return R.drawable.video_control_up;
        } else if (distance(mPointBottom, point) < mDistance) {
            return R.drawable.video_control_bottom;
        } else if (distance(mPointLeft, point) < mDistance) {
            return R.drawable.video_control_left;
        } else if (distance(mPointRight, point) < mDistance) {
            return R.drawable.video_control_right;
        }
        return R.drawable.video_control_bg;
    }


    /**
     * 改变视频方向
     */
    private void changeVideo(float x, float y) {
        int direction = getDirection(x, y);
        if (mOnVideoControllerListener != null && direction != VIDEO_CHANGE_NO) {
            Log.e("changeVideo", "change");
            mOnVideoControllerListener.videoController(direction);
            mOnVideoControllerListener.videoController(VIDEO_CHANGE_STOP);
        }
    }

    /**
     * Euclidean distance truncated toward zero. For example, (0,0) to (3,4) gives 5, and (0,0) to
     * (1,1) gives 1.
     */
    private int distance(Point curPoint, Point targetPoint) {
        return (int) Math.sqrt((curPoint.x - targetPoint.x) * (curPoint.x - targetPoint.x)
                + (curPoint.y - targetPoint.y) * (curPoint.y - targetPoint.y));
    }

    /**
     * Centre view bounds captured at touch-down, which startReturnAnimation restores.
     */
    private int mPreT, mPreB, mPreL, mPreR;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                sx = mStartX;
                sy = mStartY;
                // Highlights the touched hot spot at once, before any movement.
                int drawableId = getDrawableId(sx, sy);
                mBgImageView.setBackground(this.getResources().getDrawable(drawableId));
                changeVideo(mStartX, mStartY);
                mStartMove = false;
                mPreT = mCenterView.getTop();
                mPreB = mCenterView.getBottom();
                mPreL = mCenterView.getLeft();
                mPreR = mCenterView.getRight();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                if (mStartMove) {
                    moveMidCircle(sx, sy, moveX, moveY);
                } else {
                    // A drag starts only if the touch began inside the centre view and the finger
                    // moved more than 20px horizontally or more than 2px vertically. Example: a
                    // start at (150,150) moving to (160,153) has dx 10 and dy 3, so the drag
                    // starts on the vertical test.
                    if (inCenterView(mStartX, mStartY) && (Math.abs(moveX - mStartX) > 20 ||
                            Math.abs(moveY - mStartY) > 2)) {
                        mStartMove = true;
                        moveMidCircle(sx, sy, moveX, moveY);
                    }
                }
                // While dragging, the highlight and direction follow the finger position, not the
                // centre view.
                if (mStartMove) {
                    int id = getDrawableId(moveX, moveY);
                    mBgImageView.setBackgroundDrawable(this.getResources().getDrawable(id));
                    int direction = getDirection(moveX, moveY);
                    if (direction != VIDEO_CHANGE_NO && mOnVideoControllerListener != null) {
                        // After the first direction, a call is made only when the hot spot
                        // changes. Leaving all zones keeps mCurrentDirection, so returning to the
                        // same zone sends nothing.
                        if (mIsChangeVideo) {
                            if (direction != mCurrentDirection) {
                                mOnVideoControllerListener.videoController(direction);
                                // 防止重复执行
                                mCurrentDirection = direction;
                            }
                        } else {
                            mOnVideoControllerListener.videoController(direction);
                            mCurrentDirection = direction;
                            mIsChangeVideo = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restores the plain background whether or not a drag happened.
                mBgImageView.setBackgroundResource(R.drawable.video_control_bg);
                if (mStartMove) {
                    // 返回原位
                    startReturnAnimation();
                }
                // Sends STOP only when a drag sent a direction. The tap path has already sent its
                // own STOP in changeVideo.
                checkVideoChange();
                break;
        }
        // Consumes every event so the move and up events of the gesture keep arriving here.
        return true;
    }

    /**
     * Clears the current direction for the next gesture and sends STOP at most once per drag, only
     * when mIsChangeVideo was set.
     */
    private void checkVideoChange() {
        mCurrentDirection = VIDEO_CHANGE_NO;
        if (mIsChangeVideo) {
            mIsChangeVideo = false;
        } else {
            return;
        }
        if (mOnVideoControllerListener != null) {
            mOnVideoControllerListener.videoController(VIDEO_CHANGE_STOP);
        }
    }

    private void moveMidCircle(float sx, float sy, float currentX, float currentY) {
        int l = mCenterView.getLeft();
        int r = mCenterView.getRight();
        int t = mCenterView.getTop();
        int b = mCenterView.getBottom();
        int dx = (int) (currentX - sx);
        int dy = (int) (currentY - sy);
        // Shifts the centre view by re-laying it out directly. Because onLayout skips the parent
        // layout after the first pass, a later layout pass leaves this offset in place.
        mCenterView.layout(l + dx, t + dy, r + dx, b + dy);
        Log.e("vidoeChange", "l:" + (l + dx) + " t:" + (t + dy) + " r:" + (r + dx) + " b:" + (b + dy) + " dx:" + dx + " dy:" + dy);

        this.sx = currentX;
        this.sy = currentY;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout positions the children only on the first layout. After that, the centre view
        // keeps whatever bounds moveMidCircle or startReturnAnimation gave it.
        if (mIsFirst)
            super.onLayout(changed, left, top, right, bottom);
        mIsFirst = false;
    }

    private void startReturnAnimation() {
        // Jumps straight back to the bounds saved at ACTION_DOWN, with no animation.
        mCenterView.layout(mPreL, mPreT, mPreR, mPreB);
    }

    public interface OnVideoControllerListener {
        void videoController(int direction);
    }

}
