/*
 * RecyclerView adapter that shows visit objects as text, followed by one footer row. The list only
 * grows at the front through insertDataList. changeState switches the footer between a spinner and
 * two lines around an end-of-list text. Positions 0 to size-1 are data and the last position is
 * always the footer, so even an empty list shows one row.
 */
package com.calvora.uss.ui.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Visit rows plus a trailing footer row whose state is 1 (loading more) or 2 (no more).
 */
public class VisitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * These are the footer states passed to changeState; any value other than LOADING_MORE renders
     * with the no-more layout.
     */
    private static final int LOADING_MORE = 1;
    private static final int NO_MORE = 2;

    private Context mContext;
    private List<Object> mData = new ArrayList<>();
    /**
     * It starts as LOADING_MORE, so a fresh adapter shows the spinner.
     */
    private int footer_state = LOADING_MORE;

    public VisitListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Prepends the batch in its given order; null or empty input is ignored.
     */
    public void insertDataList(List<Object> data) {
        if (data != null && data.size() > 0) {
            // Inserting at 0 shifts every existing row and the footer down by data.size(); for
            // example, 3 rows plus the footer and a batch of 2 give 5 rows, with the footer at
            // position 5.
            mData.addAll(0, data);
            notifyItemRangeInserted(0, data.size());
        }
    }

    public void changeState(int status) {
        // An unchanged state skips the redraw; a new state rebinds every row although only the
        // footer changes.
        if (status != footer_state) {
            footer_state = status;
            notifyDataSetChanged();
        }
    }

    public int getFooter_state() {
        return footer_state;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false));
        }
        return new VisitViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_visit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row text is String.valueOf of the element, so a null element shows "null".
        if (holder instanceof VisitViewHolder) {
            ((VisitViewHolder) holder).mTvVisit.setText(String.valueOf(mData.get(position)));
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            boolean loading = footer_state == LOADING_MORE;
            footViewHolder.mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            footViewHolder.footLine1.setVisibility(loading ? View.GONE : View.VISIBLE);
            footViewHolder.footLine2.setVisibility(loading ? View.GONE : View.VISIBLE);
            footViewHolder.tv_state.setText(loading ? "正在加载..." : "我是有底线的");
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 4 items the count is 5, and only position 4
        // is TYPE_FOOTER.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    static class VisitViewHolder extends RecyclerView.ViewHolder {
        TextView mTvVisit;

        VisitViewHolder(View itemView) {
            super(itemView);
            mTvVisit = itemView.findViewById(R.id.tv_visit);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;
        TextView footLine1;
        TextView footLine2;
        TextView tv_state;

        FootViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.foot_progressbar);
            footLine1 = itemView.findViewById(R.id.foot_line_left);
            footLine2 = itemView.findViewById(R.id.foot_line_right);
            tv_state = itemView.findViewById(R.id.foot_view_item_tv);
        }
    }
}
