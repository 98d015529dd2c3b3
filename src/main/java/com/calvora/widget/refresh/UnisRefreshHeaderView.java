/*
 * Pull-to-refresh header that shows a progress image, a title and a last-update time, and changes
 * them as a host calls onPull, pullToRefresh, releaseToRefresh, refreshing and reset. onPull swaps
 * static frames according to how far the header is pulled, while refreshing replaces them with a
 * looping frame animation that reset or the next refreshing call stops. The last-update time is
 * formatted with a pattern from string resources and saved to a private preferences file under a
 * key for each hosting context class, which initView reads once.
 */
package com.calvora.widget.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvora.widget.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UnisRefreshHeaderView extends FrameLayout {

    private static final String KEY_LAST_REFRESH_TIME_PREFIX = "KEY_LAST_REFRESH_TIME";
    /**
     * Replaced in initView with the prefix plus the context's class name, so each hosting screen
     * keeps its own stored time.
     */
    private String KEY_LAST_REFRESH_TIME = "KEY_LAST_REFRESH_TIME";

    protected DateFormat mLastUpdateFormat;
    protected SharedPreferences mSharedPreferences;
    private ImageView mImageProgress;
    private TextView mTextViewTitle;
    private TextView mTextViewTime;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * Twenty-five frames, fourteen pull frames then eleven release frames, chosen in order by
     * onPull as the pull fraction grows.
     */
    private int[] mIcPullList = new int[]{
            R.drawable.ic_pull_refresh1
            , R.drawable.ic_pull_refresh2
            , R.drawable.ic_pull_refresh3
            , R.drawable.ic_pull_refresh4
            , R.drawable.ic_pull_refresh5
            , R.drawable.ic_pull_refresh6
            , R.drawable.ic_pull_refresh7
            , R.drawable.ic_pull_refresh8
            , R.drawable.ic_pull_refresh9
            , R.drawable.ic_pull_refresh10
            , R.drawable.ic_pull_refresh11
            , R.drawable.ic_pull_refresh12
            , R.drawable.ic_pull_refresh13
            , R.drawable.ic_pull_refresh14
            , R.drawable.ic_release_refresh1
            , R.drawable.ic_release_refresh2
            , R.drawable.ic_release_refresh3
            , R.drawable.ic_release_refresh4
            , R.drawable.ic_release_refresh5
            , R.drawable.ic_release_refresh6
            , R.drawable.ic_release_refresh7
            , R.drawable.ic_release_refresh8
            , R.drawable.ic_release_refresh9
            , R.drawable.ic_release_refresh10
            , R.drawable.ic_release_refresh11
    };
    private static final int ROTATION_ANIMATION_DURATION = 1500;

    private AnimationDrawable mRefreshAnimDrawable;

    public UnisRefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public UnisRefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UnisRefreshHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires anim_refresh_list to be an animation-list; the one instance is reused
        // by every refreshing call.
        mRefreshAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_refresh_list);

        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this);

        mImageProgress = (ImageView) findViewById(R.id.iv_header_progress);
        mTextViewTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextViewTime = (TextView) findViewById(R.id.tv_header_time);

        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        final String dateFormat = context.getString(R.string.pull_to_refresh_time_label);
        mLastUpdateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());


        // one stored refresh time per hosting context class
        KEY_LAST_REFRESH_TIME = KEY_LAST_REFRESH_TIME_PREFIX + context.getClass().getName();
        mSharedPreferences = context.getSharedPreferences("RefreshHeader", Context.MODE_PRIVATE);
        // When nothing is stored yet, the current time is used.
        long lastRefreshTime = mSharedPreferences.getLong(KEY_LAST_REFRESH_TIME, System.currentTimeMillis());

        // reset stamps and saves the current time, so the stored value read above is reapplied
        // afterwards; reading it after reset would always show now.
        reset();
        setLastUpdateTime(lastRefreshTime);
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mTextViewTime.setText(mLastUpdateFormat.format(lastUpdateTime));

        // Skips writing preferences in the layout editor preview.
        if (mSharedPreferences != null && !isInEditMode()) {
            mSharedPreferences.edit().putLong(KEY_LAST_REFRESH_TIME, lastUpdateTime).apply();
        }
    }

    public final void onPull(float scaleOfLayout) {
        // map the pull fraction onto a frame of the pull/release image sequence
        int index = (int) (scaleOfLayout * mIcPullList.length);
        // A scale of 1 or more gives 25 or higher and clamps to 24, the last release frame.
        index = Math.min(index, mIcPullList.length - 1);
        mImageProgress.setImageResource(mIcPullList[index]);
    }

    public void pullToRefresh() {
        mTextViewTitle.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mTextViewTitle.setText(mReleaseLabel);
    }

    public void refreshing() {
        mTextViewTitle.setText(mRefreshingLabel);

        // Stops any animation still running before the refresh animation is installed and
        // restarted.
        stopCurrentAnim();
        mImageProgress.setImageDrawable(mRefreshAnimDrawable);
        mRefreshAnimDrawable.start();
    }

    /**
     * Only the title, the animation and the time are reset; the image keeps its drawable until the
     * next onPull.
     */
    public void reset() {
        mTextViewTitle.setText(mPullLabel);

        stopCurrentAnim();

        // Every reset records now as the last update time and saves it.
        setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * Static pull frames are not AnimationDrawables and are left alone; an animation is stopped
     * only while it is running.
     */
    private void stopCurrentAnim() {
        Drawable drawable = mImageProgress.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }
}
