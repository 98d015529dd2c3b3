/*
 * Shows a single-choice list of filter options, each displaying its bean's value, with the chosen
 * row highlighted in blue and marked by a check icon. The caller passes the options and the
 * preselected index through setData and registers an OnItemChooseListener. Tapping a row moves the
 * highlight, rebinds the list and reports the row's text and position to the listener.
 */
package com.calvora.uss.ui.entrance.event;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.model.EntranceFilterCommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁事件列表筛选
 */
public class EntranceEventFilterListChooseAdapter extends RecyclerView.Adapter<EntranceEventFilterListChooseAdapter.FilterViewHolder> {
    private Context mContext;
    private OnItemChooseListener listener;
    private List<EntranceFilterCommonBean> mData = new ArrayList<>();
    /**
     * Index of the highlighted row. The value -1 matches no position, so nothing is highlighted.
     */
    private int mCurrentPosition = -1;

    public EntranceEventFilterListChooseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setListener(OnItemChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the selection even when the data is empty, but refreshes only when rows are added.
     * Rows are appended to any already held, so a second call extends the list rather than
     * replacing it.
     */
    public void setData(List<EntranceFilterCommonBean> data, int current) {
        mCurrentPosition = current;
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_alarm_list_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.tv.setText(mData.get(position).getValue());

        if (mCurrentPosition == position) {
            holder.tv.setTextColor(Color.parseColor("#28AFFD"));
            holder.imgCheckIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(Color.parseColor("#363636"));
            holder.imgCheckIcon.setVisibility(View.GONE);
        }

        //点击选择筛选项
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the highlight does not move.
                if (listener != null) {
                    mCurrentPosition = position;
                    notifyDataSetChanged();
                    // The reported text is the value shown in the row, turned into a String by
                    // concatenation. The position is the one this row was bound at.
                    listener.onItemChosen(holder.tv.getText() + "", position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView tv;
        private ImageView imgCheckIcon;

        FilterViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            tv = (TextView) view.findViewById(R.id.item_tv);
            imgCheckIcon = view.findViewById(R.id.img_check_icon);
        }
    }

    public interface OnItemChooseListener {
        void onItemChosen(String text, int select);
    }
}
