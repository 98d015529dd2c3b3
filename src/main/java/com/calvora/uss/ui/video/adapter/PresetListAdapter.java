/*
 * RecyclerView adapter that shows one centred 40dp TextView per PrePoint name, with the selected
 * row in live_blue and the rest in white. It keeps a single selected index, which a tap or
 * setSelectedPosition changes and getSelectedPosition reads back; a null list counts as empty.
 */
package com.calvora.uss.ui.video.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Model.PrePoint;
import com.calvora.uss.R;
import com.calvora.utils.ScreenUtils;

import java.util.List;

/**
 * Preset names of the landscape preset panel; a tap selects one row (-1 = none selected).
 */
public class PresetListAdapter extends RecyclerView.Adapter<PresetListAdapter.ViewHolder> {

    private List<PrePoint> mPrePointList;
    /**
     * -1 matches no position, so no row is highlighted until one is chosen.
     */
    private int mSelectedPosition = -1;

    public PresetListAdapter(List<PrePoint> prePointList) {
        mPrePointList = prePointList;
    }

    public void setPrePointList(List<PrePoint> prePointList) {
        mPrePointList = prePointList;
        // The selected index is not reset, so it now refers to whatever preset sits at that
        // position.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * This does not redraw, so a caller must notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(40f)));
        textView.setGravity(Gravity.CENTER);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(mPrePointList.get(position).getSzPointName());
        textView.setTextColor(textView.getResources().getColor(position == mSelectedPosition ? R.color.live_blue : R.color.white));
        textView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, because rows can
            // shift; NO_POSITION means the row is not laid out, so the tap is ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            mSelectedPosition = clicked;
            // A full refresh repaints both the old and the new selected row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mPrePointList == null ? 0 : mPrePointList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
