/*
 * Shows a calendar in a dialog and reports the tapped day as seconds since the epoch at local
 * midnight. Tapping a date calls onTimeChanged and then dismisses the dialog. The result goes to
 * the listener if one is set, otherwise to the target fragment's onActivityResult under
 * EXTRA_TIME_KEY. setOldTime takes seconds and must be called before the view is created to
 * preselect that day.
 */
package com.calvora.uss.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvora.uss.R;

import java.util.Calendar;

/**
 * 自定义时间选择器
 */
@SuppressLint("ValidFragment")
public class TimePickerDialog extends DialogFragment {

    public static final String EXTRA_TIME_KEY = "extra_time_key";

    @BindView(R.id.calendar_view)
    CalendarView mCalendarView;

    /**
     * Previously chosen time in seconds; 0 means none, and the calendar then keeps its own
     * starting date.
     */
    private long oldTime;
    private long defaultDate; //默认选择的日期
    private OnTimeChooseListener mOnTimeChooseListener;

    public void setOldTime(long oldTime) {
        this.oldTime = oldTime;
    }

    public void setOnTimeChooseListener(OnTimeChooseListener onTimeChooseListener) {
        mOnTimeChooseListener = onTimeChooseListener;
    }

    public TimePickerDialog() {
    }

    @SuppressLint("ValidFragment")
    public TimePickerDialog(long defaultDate) {
        this.defaultDate = defaultDate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_time_picker, container, false);
        ButterKnife.bind(this, rootView);

        mCalendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            onTimeChanged(year, month, dayOfMonth);
            dismiss();
        });
        if (oldTime != 0) {
            // oldTime is held in seconds, so it is scaled to the milliseconds CalendarView
            // expects; for example, 1,700,000,000 becomes 1,700,000,000,000.
            mCalendarView.setDate(oldTime*1000);
        }
        // Applied after oldTime and already in milliseconds, so defaultDate wins when both are
        // set.
        if (defaultDate > 0) {
            mCalendarView.setDate(defaultDate);
        }
        return rootView;
    }

    private void onTimeChanged(int year, int month, int dayOfMonth) {
        // CalendarView reports a zero-based month, as Calendar.MONTH uses, so it is set unchanged.
        // The time fields are zeroed so the result is the start of the chosen day in the device
        // time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND,0);

        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(oldTime*1000);


        // Divided by 1000 so the result is in seconds, the same unit as oldTime.
        long time = c.getTimeInMillis()/1000;
        if (mOnTimeChooseListener != null) {
            mOnTimeChooseListener.onTimeChoose(time);
            return;
        }
        // Without a listener, a target fragment and request code must have been set on this dialog
        // to receive the result.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TIME_KEY, time);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    public interface OnTimeChooseListener {
        void onTimeChoose(long date);
    }
}
