/*
 * Shows a full-width list of option texts below an anchor view with one row marked as current. The
 * adapter reads mList and mCurrentPosition straight from the popup; a row tap updates
 * mCurrentPosition, redraws the rows and calls the FilterChooseListener with that option's text
 * and index. A choice does not close the popup; it closes on a tap of the masker view, and
 * dismiss() is the way to close it from code.
 */
package com.calvora.uss.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;

import java.util.List;

/**
 * Drop-down list of filter options under a filter bar: the current option is highlighted, a tap
 * reports the option's text and position, a tap on the dimmed area below closes the popup.
 */
public class ListFilterPopupWindow extends PopupWindow {
    private final List<String> mList;
    /**
     * Index of the highlighted row; a value outside the list highlights no row.
     */
    private int mCurrentPosition;
    private FilterChooseListener mListener;

    public ListFilterPopupWindow(Context context, @NonNull List<String> list, int currentPosition) {
        super(context);
        mList = list;
        mCurrentPosition = currentPosition;
        View contentView = View.inflate(context, R.layout.popup_window_list_filter, null);
        RecyclerView rv = contentView.findViewById(R.id.rl_list_filter);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(new FilterAdapter());
        contentView.findViewById(R.id.masker).setOnClickListener(v -> dismiss());
        setContentView(contentView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup receives key events while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // showAsDropDown replaces this height with the room left below the anchor.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnFilterChooseListener(FilterChooseListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // the popup fills the space between the anchor and the bottom of the screen
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Example: a screen 1920 px high and an anchor whose visible bottom is at 400 give a popup
        // 1520 px high, reaching the bottom edge.
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        super.showAsDropDown(anchor);
    }

    public interface FilterChooseListener {
        void onChoose(String selectKey, int position);
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alarm_list_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            boolean chosen = position == mCurrentPosition;
            holder.tv.setText(mList.get(position));
            holder.tv.setTextColor(Color.parseColor(chosen ? "#28AFFD" : "#363636"));
            holder.imgCheckIcon.setVisibility(chosen ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time because the bound position can be out of date
                // after later changes; NO_POSITION means the row is no longer in the adapter.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                mCurrentPosition = clicked;
                // Rebinds every row, so both the old and the new current row redraw their text
                // colour and check mark.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onChoose(mList.get(mCurrentPosition), mCurrentPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv;
            final ImageView imgCheckIcon;

            Holder(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.item_tv);
                imgCheckIcon = itemView.findViewById(R.id.img_check_icon);
            }
        }
    }
}
