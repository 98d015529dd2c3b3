/*
 * Shows a bottom sheet with two wheels listing "00" to "23" and "00" to "59", so a wheel's
 * selected position equals the hour or minute it shows. setHour and setMinu may be called before
 * or after the view exists: the values are kept in fields and handed to the wheels in
 * onViewCreated, or applied at once when the wheels are already there. Confirm reads the wheel
 * positions rather than the fields, so it reports what the user scrolled to.
 */
package com.calvora.uss.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with an hour wheel (00-23) and a minute wheel (00-59). Confirm reports the picked
 * hour and minute, cancel (button, back or a tap outside) reports onCancel; both close the sheet.
 */
public class BottomTimePickerFragment extends BottomSheetDialogFragment {
    /**
     * Hour and minute to preselect, held here until onViewCreated can give them to the wheels.
     */
    private int mHour;
    private int mMinu;
    private OnTimePickListener mListener;
    private WheelView mWheelHour;
    private WheelView mWheelMinute;

    public interface OnTimePickListener {
        void onTimePickListener(int hour, int minute);

        void onCancel();
    }

    public void setHour(int hour) {
        mHour = hour;
        if (mWheelHour != null) mWheelHour.setSelectedPosition(hour);
    }

    public void setMinu(int minu) {
        mMinu = minu;
        if (mWheelMinute != null) mWheelMinute.setSelectedPosition(minu);
    }

    public void setListener(OnTimePickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_time_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWheelHour = view.findViewById(R.id.wheel_hour);
        mWheelMinute = view.findViewById(R.id.wheel_minute);
        mWheelHour.setOptionList(numbers(24));
        mWheelHour.setSelectedPosition(mHour);
        mWheelMinute.setOptionList(numbers(60));
        mWheelMinute.setSelectedPosition(mMinu);
        // dismiss() does not cancel the dialog, so the onCancel override below is not reached as
        // well and the listener hears onCancel only once.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
            dismiss();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTimePickListener(mWheelHour.getSelectedPosition(), mWheelMinute.getSelectedPosition());
            }
            dismiss();
        });
    }

    /**
     * Reached when the sheet is cancelled by back or a tap outside; the two buttons close it with
     * dismiss() and report through their own handlers instead.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) mListener.onCancel();
    }

    /**
     * Builds count two-digit labels whose index equals their value: numbers(24) gives "00", "01"
     * up to "23".
     */
    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }
}
