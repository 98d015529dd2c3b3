/*
 * Shows a fixed 160 dp square popup that plays a frame animation. The constructor inflates the
 * layout and takes the animation from the image's background. The show and dismiss overrides start
 * and stop that animation, so it runs only while the popup is on screen.
 */
package com.calvora.uss.ui.video.monitor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.calvora.uss.R;
import com.calvora.utils.ScreenUtils;

public class IntercomTipsFragment extends PopupWindow {

    @BindView(R.id.iv_animator)
    ImageView mIvAnimator;

    private AnimationDrawable mAnimation;

    IntercomTipsFragment(Context context) {
        super(ScreenUtils.dp2px(160.0F), ScreenUtils.dp2px(160.0F));
        View view = View.inflate(context, R.layout.popup_window_intercom_tips, null);
        mIvAnimator = view.findViewById(R.id.iv_animator);
        setContentView(view);
        // 设置背景
        setBackgroundDrawable(null);
        // 设置外部是否可以按压
        setOutsideTouchable(false);
        // Measures the content with unspecified size specs, so its measured size is known before
        // the popup is first shown.
        getContentView().measure(0,0);

        // The cast throws if the image's background in the layout is not an AnimationDrawable.
        mAnimation = (AnimationDrawable) mIvAnimator.getBackground();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        mAnimation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mAnimation.stop();
    }
}
