/*
 * Backs a RecyclerView of entrance events, with one extra trailing row that is either a footer or,
 * when there is no data, a placeholder. getItemCount always adds one to the data size.
 * getItemViewType makes that extra row the footer, or makes the single row the placeholder when
 * the list is empty. setData replaces the list, addData appends to it, and changeState switches
 * the footer between its loading and no-more looks. Tapping an event opens
 * EntranceEventInfoActivity with the event and the selected-event flag.
 */
package com.calvora.uss.ui.entrance.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.model.EntranceEventListResponse;
import com.calvora.uss.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EntranceEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list; setData copies callers' items into it and addData appends, so later
     * changes to the caller's list are not seen.
     */
    private List<EntranceEventListResponse.ElementsBean> mData = new ArrayList<>();
    private Context mContext;

    /**
     * View types and footer states are separate sets of values: TYPE_FOOTER and LOADING_MORE share
     * the value 1 but are never compared with each other.
     */
    private static final int TYPE_ITEM = 0; //普通Item
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private static final int TYPE_EMPTY = 3;  //Empty
    private static final int LOADING_MORE = 1;  //上拉加载更多
    private static final int NO_MORE = 2;  //没有更多数据了
    /**
     * Starts as LOADING_MORE, so the footer shows the loading look until changeState switches it.
     */
    private int footer_state = 1;       //上拉加载状态
    /**
     * Forwarded into every detail screen this adapter opens, where it hides the device lookup
     * button.
     */
    private boolean isFromSelectedEventFragment;

    public EntranceEventListAdapter(Context context) {
        this.mContext = context;
    }

    public void setFromSelectedEventFragment(boolean fromSelectedEventFragment) {
        isFromSelectedEventFragment = fromSelectedEventFragment;
    }

    /**
     * A null list clears all items, which leaves only the placeholder row.
     */
    public void setData(List<EntranceEventListResponse.ElementsBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty lists are ignored, with no refresh.
     */
    public void addData(List<EntranceEventListResponse.ElementsBean> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_EMPTY is only returned when there is no data; its placeholder layout is inflated
        // with the parent's context.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_entrance_event, parent, false);
            // A bare anonymous holder: onBindViewHolder matches neither holder class for it, so
            // the placeholder is shown exactly as inflated.
            return new RecyclerView.ViewHolder(view) {};
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_entrance_event, parent, false);
            return new EntranceEventViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EntranceEventViewHolder) {
            EntranceEventViewHolder holder = (EntranceEventViewHolder) viewHolder;
            // Safe to index mData here because item rows only exist at positions below
            // mData.size().
            final EntranceEventListResponse.ElementsBean bean = mData.get(position);
            if (!StringUtil.isEmpty(bean.getImg_url())) {
                Glide.with(mContext).load(bean.getImg_url()).into(holder.mImgFace);
            } else {
                holder.mImgFace.setBackgroundColor(mContext.getResources().getColor(R.color.divider_light));
            }
            if (!StringUtil.isEmpty(bean.getPerson_name())) {
                holder.mTvName.setText(bean.getPerson_name());
            } else {
                holder.mTvName.setText("陌生人");
            }
            // Same ordered substring test as the detail screen: in, then out, then unknown, with
            // the first match winning.
            if (bean.getIn_out_type().contains("进")) {
                holder.mImgEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_entrance_event_in));
                holder.mTvEventStatus.setText("进");
                holder.mTvEventStatus.setTextColor(Color.parseColor("#FF00CDBF"));
                holder.mTvEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_entrance_event_in));
            } else if (bean.getIn_out_type().contains("出")) {
                holder.mImgEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_entrance_event_out));
                holder.mTvEventStatus.setText("出");
                holder.mTvEventStatus.setTextColor(mContext.getResources().getColor(R.color.ocean));
                holder.mTvEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_entrance_event_out));
            } else if (bean.getIn_out_type().contains("未知")) {
                holder.mImgEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_entrance_event_unknow));
                holder.mTvEventStatus.setText("未知");
                holder.mTvEventStatus.setTextColor(Color.parseColor("#cccccc"));
                holder.mTvEventStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_entrance_event_unknow));
            }
            if (!StringUtil.isEmpty(bean.getDevice_name())) {
                holder.mTvEntranceDeviceName.setText(bean.getDevice_name());
            } else {
                holder.mTvEntranceDeviceName.setText("未知设备");
            }
            if (!StringUtil.isEmpty(bean.getUpload_time())) {
                holder.mTvEntranceEventTime.setText(bean.getUpload_time());
            } else {
                holder.mTvEntranceEventTime.setText("");
            }

            // A listener is set on each bind, replacing the one from the row's previous item, so a
            // tap always opens the bean currently bound.
            holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    bundle.putBoolean("isFromSelectedEventFragment", isFromSelectedEventFragment);
                    Intent intent = new Intent(mContext, EntranceEventInfoActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            // At position 0 all footer parts are cleared first, and the switch below then applies
            // footer_state.
            if (position == 0) {
                footViewHolder.mProgressBar.setVisibility(View.GONE);
                footViewHolder.footLine1.setVisibility(View.GONE);
                footViewHolder.footLine2.setVisibility(View.GONE);
                footViewHolder.tv_state.setText("");
            }
            // Only LOADING_MORE and NO_MORE change the footer; any other state value leaves it as
            // it was.
            switch (footer_state) {
                case LOADING_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footViewHolder.footLine1.setVisibility(View.GONE);
                    footViewHolder.footLine2.setVisibility(View.GONE);
                    footViewHolder.tv_state.setText("正在加载...");
                    break;
                case NO_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.footLine1.setVisibility(View.VISIBLE);
                    footViewHolder.footLine2.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("我是有底线的");
                    footViewHolder.tv_state.setTextColor(Color.parseColor("#666666"));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer or placeholder: 5 events give 6 rows with the footer at
        // position 5, and 0 events give 1 row.
        return mData != null ? mData.size() + 1 : 0;
    }

    public static class EntranceEventViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mContentLayout;
        private TextView mTvName;
        private ImageView mImgEventStatus;
        private TextView mTvEventStatus;
        private ImageView mImgFace;
        private TextView mTvEntranceDeviceName;
        private TextView mTvEntranceEventTime;

        public EntranceEventViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mTvName = itemView.findViewById(R.id.tv_name);
            mImgEventStatus = itemView.findViewById(R.id.img_event_status);
            mTvEventStatus = itemView.findViewById(R.id.tv_event_status);
            mImgFace = itemView.findViewById(R.id.img_face);
            mTvEntranceDeviceName = itemView.findViewById(R.id.tv_entrance_device_name);
            mTvEntranceEventTime = itemView.findViewById(R.id.tv_entrance_event_time);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView footLine1;
        private TextView footLine2;

        public FootViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.foot_progressbar);
            tv_state = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
            footLine1 = itemView.findViewById(R.id.foot_line_left);
            footLine2 = itemView.findViewById(R.id.foot_line_right);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports every position as the placeholder; getItemCount makes that a
        // single row.
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        // The last position is the footer: with 5 events, position 5 gives 5 + 1 == 6 ==
        // getItemCount().
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    //更改FootView状态
    public void changeState(int state_type) {
        // Setting the current state again does nothing; a real change rebinds the whole list, not
        // just the footer.
        if (state_type == footer_state) {
            return;
        } else {
            footer_state = state_type;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof EntranceEventViewHolder) {
            EntranceEventViewHolder entranceViewHolder = (EntranceEventViewHolder) holder;
            // Clears any pending or shown Glide image when a row is recycled, so a reused row does
            // not show the previous event's face.
            Glide.with(mContext).clear(entranceViewHolder.mImgFace);
        }
        super.onViewRecycled(holder);
    }
}
