/*
 * Shows the plate province names from a string array as tappable labels in a bottom sheet, reports
 * the tapped label's text to a registered listener and then closes itself. onViewCreated finds the
 * flow container and fills it through initData. The listener is read only when a label is tapped,
 * so it can be set before or after the sheet is shown as long as it is set before a tap.
 */
package com.calvora.uss.ui.car;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.widget.UnisFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PlateProvincePickerDialogFragment extends BottomSheetDialogFragment {

    /**
     * Read at tap time. While it is null, a tap neither reports anything nor dismisses the sheet.
     */
    private OnItemContentChooseListener mOnItemContentChooseListener;
    private UnisFlowLayout mFlow;

    public void setOnItemContentChooseListener(OnItemContentChooseListener onItemContentChooseListener) {
        mOnItemContentChooseListener = onItemContentChooseListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_plate_province_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFlow = view.findViewById(R.id.flow);

        initData();
    }

    private void initData() {

        String[] plateProvinces = getContext().getResources().getStringArray(R.array.plate_province_name);

        // One params object is shared by every label passed to setFlowLayout. These margins and
        // the padding below are raw pixels, not dp.
        LinearLayout.LayoutParams mAutoLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mAutoLayoutParams.setMargins(10, 5, 10, 5);

        // Clears earlier labels, so creating the view a second time does not duplicate them.
        mFlow.removeAllViews();

        List<TextView> tvs = new ArrayList<>();

        // Makes one centred 16sp label per array entry, keeping the array order.
        for (String s : plateProvinces) {
            TextView tv = new TextView(getContext());

            tv.setTextSize(16);
            tv.setPadding(28, 10, 28, 10);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);
            tvs.add(tv);
        }

        mFlow.setFlowLayout(tvs, mAutoLayoutParams, new UnisFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String tvText) {

                // With no listener the tap is ignored and the sheet stays open.
                if (mOnItemContentChooseListener != null) {
                    mOnItemContentChooseListener.onItemContentChoose(tvText);
                    dismiss();
                }
            }
        });

        mFlow.relayoutToAlign();
    }

    public interface OnItemContentChooseListener {
        void onItemContentChoose(String content);
    }
}
