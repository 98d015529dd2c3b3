/*
 * Backs a RecyclerView of entrance devices, where a list of ElementsBean rows is followed by one
 * footer row, or is replaced by a single placeholder row when the list is empty. setData replaces
 * the rows and addData appends them, while changeState switches the footer between a loading
 * spinner and an end-of-list line; each of these triggers a full rebind. Binding fills each row's
 * four text fields, with fallbacks for empty values. Tapping a row opens
 * EntranceDeviceInfoActivity with the bean and a status, which is either read from the bean or
 * first fetched from the door-status endpoint, depending on a level check.
 */
package com.calvora.uss.ui.entrance.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.ui.entrance.model.EntranceDoorStatusResponse;
import com.calvora.uss.utils.LevelUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntranceDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states are kept in footer_state and passed to changeState. They are separate from the
     * view-type constants, even though LOADING_MORE and TYPE_FOOTER share the value 1.
     */
    private static final int LOADING_MORE = 1;
    private static final int NO_MORE = 2;

    //列表为空时的占位视图
    private static final int TYPE_EMPTY = 3;

    //foot view
    private int footer_state = LOADING_MORE;

    private Context mContext;
    /**
     * Row data owned by the adapter is never null, so getItemCount always counts at least one
     * extra row for the footer or the placeholder.
     */
    private List<EntranceControlListResponse.ElementsBean> mData = new ArrayList<>();

    public EntranceDeviceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows with the given list's elements. Null clears the list, which leaves only
     * the empty placeholder on screen.
     */
    public void setData(List<EntranceControlListResponse.ElementsBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows. Null or empty input is ignored and triggers no refresh.
     */
    public void addData(List<EntranceControlListResponse.ElementsBean> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The placeholder binds no views, so an anonymous subclass of the abstract ViewHolder is
        // enough.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_entrance_device, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false);
            return new FootViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_entrance_device, parent, false);
        return new EntranceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EntranceViewHolder) {
            EntranceViewHolder holder = (EntranceViewHolder) viewHolder;
            // Only item rows reach here, and they occupy positions 0 to size-1, so the index is
            // always in range.
            EntranceControlListResponse.ElementsBean bean = mData.get(position);

            //哨点名称
            if (!TextUtils.isEmpty(bean.getGuard_name())) {
                holder.mTvGuardName.setText(bean.getGuard_name());
            } else {
                if (!TextUtils.isEmpty(bean.getOrg_index_name())) {
                    //guard_name为空的情况，显示组织机构名
                    holder.mTvGuardName.setText(bean.getOrg_index_name());
                } else {
                    // Setting an empty string, rather than skipping the call, clears text left in
                    // a recycled view by an earlier row.
                    holder.mTvGuardName.setText("");
                }
            }

            //设备类型
            if (!TextUtils.isEmpty(bean.getDevice_type())) {
                holder.mTvDeviceType.setText(bean.getDevice_type());
            } else {
                holder.mTvDeviceType.setText("暂无设备类型信息");
            }

            //设备名称
            if (!TextUtils.isEmpty(bean.getDevice_name())) {
                holder.mTvDeviceName.setText(bean.getDevice_name());
            } else {
                holder.mTvDeviceName.setText("");
            }

            //所属区域
            if (!TextUtils.isEmpty(bean.getEntrance_area_name())) {
                holder.mTvArea.setText(bean.getEntrance_area_name());
            } else {
                if (!TextUtils.isEmpty(bean.getOrg_index_name())) {
                    //entrance_area_name为空的情况，显示组织机构名
                    holder.mTvArea.setText(bean.getOrg_index_name());
                } else {
                    holder.mTvArea.setText("");
                }
            }

            //点击item
            holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Integer> map = new HashMap<>();
                    // The door-status request sends only this row's id, under the key "id".
                    map.put("id", bean.getId());

                    // When the level info for "app-egs" equals 2, the detail screen opens at once
                    // with the bean's own guard_status. Any other value first fetches the door
                    // status and passes that status instead.
                    if (LevelUtil.getLevelInfo("app-egs") == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", bean);
                        bundle.putInt("status", bean.getGuard_status());
                        Intent intent = new Intent(mContext, EntranceDeviceInfoActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        ApiClient.getService().getDoorStatus(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserver<EntranceDoorStatusResponse>() {
                                    @Override
                                    public void onSuccess(EntranceDoorStatusResponse response) {
                                        // Only onSuccess is overridden here, and a null response
                                        // opens nothing, so the user stays on the list.
                                        if (response != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("info", bean);
                                            bundle.putInt("status", response.getDoorStatus());
                                            Intent intent = new Intent(mContext, EntranceDeviceInfoActivity.class);
                                            intent.putExtras(bundle);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                });
                    }
                }
            });
        } else if (viewHolder instanceof FootViewHolder) {
            FootViewHolder holder = (FootViewHolder) viewHolder;
            if (position == 0) {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.footLine1.setVisibility(View.GONE);
                holder.footLine2.setVisibility(View.GONE);
                holder.tv_state.setText("");
            }

            // Values other than LOADING_MORE and NO_MORE match no case, so the footer views stay
            // as they were last bound.
            switch (footer_state) {
                case LOADING_MORE:
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.footLine1.setVisibility(View.GONE);
                    holder.footLine2.setVisibility(View.GONE);
                    holder.tv_state.setText("正在加载...");
                    break;
                case NO_MORE:
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.footLine1.setVisibility(View.VISIBLE);
                    holder.footLine2.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("我是有底线的");
                    holder.tv_state.setTextColor(Color.parseColor("#666666"));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 rows give 6 items, with positions 0–4 for rows and position 5 for the
        // footer. 0 rows give 1 item, the placeholder.
        return mData != null ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has exactly one position, and it becomes the placeholder instead of a
        // footer.
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }

        // Only the last position, where position + 1 equals the count, is the footer.
        return ((position + 1) == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * The refresh is skipped when the state is unchanged. A change rebinds every row, not just the
     * footer.
     */
    public void changeState(int flag) {
        if (flag != footer_state) {
            footer_state = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the footer's spinner, its status text and the two side lines that appear only with the
     * end-of-list text.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView footLine1, footLine2;

        public FootViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.foot_progressbar);
            tv_state = (TextView) view.findViewById(R.id.foot_view_item_tv);
            footLine1 = (TextView) view.findViewById(R.id.foot_line_left);
            footLine2 = (TextView) view.findViewById(R.id.foot_line_right);
        }
    }

    /**
     * Caches the row views once per holder, with mContentLayout serving as the tap target for the
     * whole row.
     */
    public static class EntranceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mContentLayout;
        private TextView mTvGuardName;
        private TextView mTvDeviceType;
        private TextView mTvDeviceName;
        private TextView mTvArea;

        public EntranceViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mTvGuardName = itemView.findViewById(R.id.tv_guard_name);
            mTvDeviceType = itemView.findViewById(R.id.tv_device_type);
            mTvDeviceName = itemView.findViewById(R.id.tv_device_name);
            mTvArea = itemView.findViewById(R.id.tv_area);
        }
    }
}
