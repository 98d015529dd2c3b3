/*
 * Shows saved search keywords as a list of text rows and passes a tapped row's position to an
 * optional click listener. Each bind stores the row position in the item view's tag, and the
 * holder's click handler reads that tag back, so a click reports the position from the last bind.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calvora.uss.R;
import com.calvora.uss.database.keyword.Keyword;
import com.calvora.uss.widget.recyclerview.OnItemClickListener;

import java.util.List;

public class ChannelSearchHistoryAdapter extends RecyclerView.Adapter<ChannelSearchHistoryAdapter.ViewHolder> {
    private List<Keyword> mHistoryList;
    private OnItemClickListener mOnItemClickListener;

    public ChannelSearchHistoryAdapter(List<Keyword> historyList) {
        mHistoryList = historyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Keyword history = mHistoryList.get(position);
        holder.mTvHistory.setText(history.getContent());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_history)
        TextView mTvHistory;

        ViewHolder(View v) {
            super(v);
            // The inflated row view itself is used as the text view, so the layout's root must be
            // a TextView or this cast fails.
            mTvHistory = (TextView) v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // With no listener set, clicks are ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(itemView, position);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
