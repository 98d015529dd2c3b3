/*
 * Shows a flat list of channels, such as search results, using the shared channel row holder from
 * AbsChannelAdapter. An empty list still yields one placeholder row of TYPE_EMPTY, so
 * onCreateViewHolder, getItemCount and getItemViewType must agree on that case. Each bind writes
 * the position into the row's tag, and the holder's getChannel reads it back to find its channel.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.manager.CollectionManager2;

import java.util.List;

public class ChannelSearchAdapter extends AbsChannelAdapter {
    private List<Channel> mChannelList;

    /**
     * The list is kept by reference, not copied; the caller must call the adapter's notify methods
     * after changing it.
     */
    public ChannelSearchAdapter(List<Channel> channelList,boolean isFromPlayBack) {
        mChannelList = channelList;
        this.isFromPlayBack = isFromPlayBack;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_search, parent, false);
            // The placeholder needs no behaviour, so an empty anonymous holder wraps the inflated
            // view.
            return new RecyclerView.ViewHolder(view) {};
        }
        return new ViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only channel rows are bound; the placeholder holder has nothing to fill.
        if (holder instanceof ViewHolder) {
            holder.itemView.setTag(position);
            ViewHolder channelHolder = (ViewHolder) holder;
            Channel channel = mChannelList.get(position);
            //型号不是1~4，或支持收藏且通道类型不是1、4、8时，不显示监控通道
            if ((channel.getModelType() == 1 || channel.getModelType() == 2 || channel.getModelType() == 3 || channel.getModelType() == 4)
                    && (!CollectionManager2.supportCollection || (channel.getChannelType() == 1 || channel.getChannelType() == 4 || channel.getChannelType() == 8))) {
                channelHolder.mLlMonitorChannel.setVisibility(View.VISIBLE);
                channelHolder.line.setVisibility(View.VISIBLE);
            } else {
                channelHolder.mLlMonitorChannel.setVisibility(View.GONE);
                channelHolder.line.setVisibility(View.GONE);
            }

            // Runs after the model and channel type test, so a figId other than "0" shows the
            // monitor area even when that test hid it. Example: model type 5 with figId "2" is
            // first set GONE, then VISIBLE.
            if (!channel.getFigId().equals("0")) {
                channelHolder.mLlMonitorChannel.setVisibility(View.VISIBLE);
                channelHolder.line.setVisibility(View.VISIBLE);
            }

            // Model type 0 hides the whole main row while leaving the row itself in the list.
            if (channel.getModelType() == 0) {
                channelHolder.mRlMain.setVisibility(View.GONE);
            } else {
                channelHolder.mRlMain.setVisibility(View.VISIBLE);
            }
            channelHolder.mTvName.setText(channel.getName());
            if (channel.getOnlineFlag() == 1) {
                // Only model types 1 to 4 choose a camera icon; the online flag picks the online
                // or offline variant, and the name's selected state follows the same flag.
                switch (channel.getModelType()) {
                    case 1:
                    case 4:
                        channelHolder.mIvCamera.setImageResource(R.drawable.ballhead_camera_online);
                        break;
                    case 2:
                        channelHolder.mIvCamera.setImageResource(R.drawable.infrared_camera_online);
                        break;
                    case 3:
                        channelHolder.mIvCamera.setImageResource(R.drawable.long_camera_online);
                        break;
                }

                channelHolder.mTvName.setSelected(true);
            } else {
                switch (channel.getModelType()) {
                    case 1:
                    case 4:
                        channelHolder.mIvCamera.setImageResource(R.drawable.ballhead_camera_offline);
                        break;
                    case 2:
                        channelHolder.mIvCamera.setImageResource(R.drawable.infrared_camera_offline);
                        break;
                    case 3:
                        channelHolder.mIvCamera.setImageResource(R.drawable.long_camera_offline);
                        break;
                }

                channelHolder.mTvName.setSelected(false);
            }
            channelHolder.onBindData(position);
        }
    }



    @Override
    public int getItemCount() {
        // One row for the placeholder when empty, otherwise one per channel.
        return mChannelList.isEmpty() ? 1 : mChannelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mChannelList.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_CHANNEL;
    }

    class ViewHolder extends AbsChannelAdapter.AbsChannelViewHolder {
        public ViewHolder(@NonNull ViewGroup parent) {
            super(parent);
            // Search rows never show the collect icon, so it is hidden once when the holder is
            // created.
            mIvCollect.setVisibility(View.GONE);
        }

        @Override
        Channel getChannel() {
            // Reads the position stored in the tag during onBindViewHolder.
            int position = (int) itemView.getTag();
            return mChannelList.get(position);
        }

    }
}
