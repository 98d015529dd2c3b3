/*
 * Shared row behaviour for channel lists from which the user picks a video channel. Each holder
 * inflates the channel row, binds its views through ButterKnife and listens for taps on the whole
 * row. Taps, the start icon and the collect icon route through handlers that subclasses may
 * override; playback ends in startPlay, which hands the chosen Channel back to the calling
 * activity as its result. Subclasses supply getChannel. The holders share mActivatedPosition,
 * which marks the one row drawn as activated.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.channel.ChannelPickerActivity;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.calvora.utils.ScreenUtils;

abstract class AbsChannelAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes that subclasses return from getItemViewType; TYPE_EMPTY selects a
     * placeholder row instead of a channel row.
     */
    static final int TYPE_EMPTY = -1;
    static final int TYPE_CHANNEL = 1;
    static final int TYPE_NODE = 2;
    /**
     * Adapter position of the activated row, or -1 when no row is activated; onBindData compares
     * each bound position against it.
     */
    int mActivatedPosition = -1;
    protected boolean isFromPlayBack;

    /**
     * An inner, non-static class, so holders can read the adapter's mActivatedPosition and reach
     * its notify methods.
     */
    public abstract class AbsChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AbsChannelViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_channel
                    , parent, false));
            // Binding must come before the row listener and before any subclass constructor body,
            // since subclasses use bound fields such as mIvCollect.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            startVideo(v);
        }

        public void startVideo(View v) {
            Channel channel = getChannel();
            startPlay(v, channel);
        }

        /**
         * Called at the end of onBindViewHolder; it clears any animation left on mRlMain because a
         * recycled holder may still carry the fill-after offset from showMenu.
         */
        void onBindData(int position) {
            mRlMain.clearAnimation();
            // Only the matching row is activated; for example, with mActivatedPosition 3, binding
            // position 3 sets activated and binding any other position clears it.
            if (mActivatedPosition == position) {
                itemView.setActivated(true);
                mLlMenu.setVisibility(View.VISIBLE);
            } else {
                itemView.setActivated(false);
                mLlMenu.setVisibility(View.VISIBLE);
            }
        }

        @BindView(R.id.ll_monitor_channel)
        LinearLayout mLlMonitorChannel;
        @BindView(R.id.rl_main)
        RelativeLayout mRlMain;
        @BindView(R.id.iv_camera)
        ImageView mIvCamera;
        @BindView(R.id.iv_check)
        ImageView ivCheck;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.iv_collect)
        ImageView mIvCollect;
        @BindView(R.id.iv_start)
        ImageView mIvStart;
        @BindView(R.id.ll_menu)
        LinearLayout mLlMenu;
        @BindView(R.id.line)
        View line;


        /**
         * Slides the menu in from the right and moves the main row left by 120 dp over 300 ms;
         * setFillAfter keeps mRlMain at the shifted spot once the animation ends.
         */
        protected void showMenu() {
            itemView.setActivated(true);
            mLlMenu.startAnimation(AnimationUtils.loadAnimation(mLlMenu.getContext(), R.anim.translate_right_in));
            mLlMenu.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(0, -ScreenUtils.dp2px(120), 0, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            mRlMain.startAnimation(anim);
        }

        /**
         * Reverses showMenu by moving mRlMain from -120 dp back to 0 and hiding the menu.
         */
        void hideMenu() {
            itemView.setActivated(false);
            mLlMenu.startAnimation(AnimationUtils.loadAnimation(mLlMenu.getContext(), R.anim.translate_right_out));
            mLlMenu.setVisibility(View.GONE);
            TranslateAnimation anim = new TranslateAnimation(-ScreenUtils.dp2px(120), 0, 0, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            mRlMain.startAnimation(anim);

        }

        @OnClick(R.id.iv_collect)
        public void collection(View v) {
            Channel channel = getChannel();
            if (channel == null) {
                return;
            }
            onCollectClick(v, channel);
        }

        /**
         * Toggles favourite state. A channel the manager already holds gets flag 0 and the empty
         * icon and is removed; any other channel gets flag 1 and the filled icon and is added.
         * Flag and icon change before the manager call.
         */
        void onCollectClick(View v, Channel channel) {
            if (CollectionManager2.getInstance().isCollection(channel)) {
                channel.setIsFavorite(0);
                mIvCollect.setImageResource(R.drawable.ic_uncollection);
                CollectionManager2.getInstance().unCollection(channel);
            } else {
                channel.setIsFavorite(1);
                mIvCollect.setImageResource(R.drawable.ic_collection);
                CollectionManager2.getInstance().colloection(channel);
            }
        }

        @OnClick(R.id.iv_start)
        public void start(View v) {
            Channel channel = getChannel();
            if (channel == null) {
                return;
            }
            startPlay(v, channel);
        }

        /**
         * The view's context must be an Activity, or the cast throws. The channel is returned
         * under ChannelPickerActivity.EXTRA_CHANNEL with RESULT_OK, and the activity closes.
         */
        void startPlay(View v, Channel channel) {
            Activity activity = (Activity) v.getContext();
            Intent data = new Intent();
            data.putExtra(ChannelPickerActivity.EXTRA_CHANNEL, channel);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

        /**
         * Reads the position that onBindViewHolder stored in the row's tag; the cast fails if no
         * Integer tag was set.
         */
        int getItemPosition() {
            return (int) itemView.getTag();
        }

        /**
         * May be null when the holder has no adapter position, e.g. a tap right after
         * notifyDataSetChanged; the tap is then ignored.
         */
        abstract Channel getChannel();
    }
}
