/*
 * Fills the sort-option list of IllegalDeviceSortFilterPopupWindow, highlighting the selected row
 * and reporting clicks through FilterChooseListener. setList supplies the labels and the initial
 * selection, and each bind paints a row as selected when its position equals mCurrentPosition.
 * Positions 3 and 4 first open a TimePickerDialog through the given FragmentManager. Only after a
 * past or present time is picked does such a row get a date-prefixed label, become selected and
 * reach the listener. Other positions become selected and are reported at once.
 */
package com.calvora.uss.ui.illegal.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.utils.TimeUtils;

import java.util.List;

public class IllegalDeviceSortFilterAdapter extends RecyclerView.Adapter<IllegalDeviceSortFilterAdapter.FilterViewHolder> {
    private Context context;
    private List<String> list;
    private IllegalDeviceSortFilterPopupWindow.FilterChooseListener listener;
    /**
     * -1 matches no row, so nothing is highlighted until setList or a click sets a position.
     */
    private int mCurrentPosition = -1;
    private FragmentManager mFragmentManager;

    public IllegalDeviceSortFilterAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Replaces the labels and the selected index together, then rebinds every row so the highlight
     * follows the new index.
     */
    public void setList(List<String> list, int choosePosition) {
        this.mCurrentPosition = choosePosition;
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(IllegalDeviceSortFilterPopupWindow.FilterChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alarm_list_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        // Binding sets the text back to the list label, so a date-prefixed label set on click
        // lasts only until this row is bound again.
        holder.tv.setText(list.get(position));
        if (mCurrentPosition == position) {
            holder.tv.setTextColor(Color.parseColor("#28AFFD"));
            holder.imgCheckIcon.setVisibility(View.VISIBLE);
        } else {

            holder.tv.setTextColor(Color.parseColor("#363636"));
            holder.imgCheckIcon.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing at all: no picker opens and the
                // selection stays.
                if (listener != null) {
                    // Positions 3 and 4 sort by event count on a picked day
                    if (position == 3 || position == 4) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog();
                        // Without a FragmentManager the picker is never shown and the click has no
                        // effect.
                        if (mFragmentManager != null) {
                            timePickerDialog.show(mFragmentManager, "TimePickDialog");
                            timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                                @Override
                                public void onTimeChoose(long selectSecond) {
                                    // The code treats the picked value as seconds. If
                                    // currentTimeMillis is 5000500, the limit is 5000, so a pick
                                    // of 5001 is rejected with a toast and nothing changes.
                                    if (selectSecond > System.currentTimeMillis() / 1000) {
                                        Toast.makeText(context, "请勿选择未来时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Multiplying by 1000 turns the seconds back into
                                        // milliseconds for the date formatter. The day string is
                                        // then passed through normalDate2ChineseDate before being
                                        // joined with the sort wording.
                                        String selectDay = TimeUtils.stampToDateOnlyDate(
                                                selectSecond * 1000
                                        );
                                        selectDay = UnisTimeUtils.normalDate2ChineseDate(selectDay);
                                        if (position == 3) {
                                            holder.tv.setText(selectDay + " 事件数升序");
                                        } else {
                                            holder.tv.setText(selectDay + " 事件数降序");
                                        }
                                        mCurrentPosition = position;
                                        notifyDataSetChanged();
                                        // The label is read from the row right after setText, so
                                        // for positions 3 and 4 the listener receives the picked
                                        // day as part of it.
                                        listener.onChoose("" + holder.tv.getText(), position);
                                    }
                                }
                            });
                        }
                    } else {
                        mCurrentPosition = position;
                        notifyDataSetChanged();
                        listener.onChoose("" + holder.tv.getText(), position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads list without a null check, so setList must run before the RecyclerView asks for a
        // count.
        return list.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView tv;
        private ImageView imgCheckIcon;

        FilterViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tv = itemView.findViewById(R.id.item_tv);
            imgCheckIcon = itemView.findViewById(R.id.img_check_icon);
        }
    }
}
