/*
 * Shows a bottom sheet offering split-screen layouts of 1, 4 or 9 windows. initCount sets the
 * current count before the view exists, and onViewCreated highlights the matching row in the
 * skin's primary colour. A row tap stores the count, tells the listener and dismisses the sheet.
 * Every dismissal, whether from a choice, the cancel row or closing the sheet, also calls the
 * listener's onCancel through onDismiss.
 */
package com.calvora.uss.ui.video;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.more.settings.theme.SkinManager;

public class BottomChooseWindowCountFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private TextView mTv1p;
    private TextView mTv4p;
    private TextView mTv9p;
    private TextView mTvCancel;
    /**
     * Defaults to 0. Only 1, 4 and 9 have matching rows.
     */
    private int mWindowCount;
    private OnWindowCountChooseListener mListener;

    public void setListener(OnWindowCountChooseListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choose_window_count, container, false);
        mTv1p = view.findViewById(R.id.tv_1p);
        mTv4p = view.findViewById(R.id.tv_4p);
        mTv9p = view.findViewById(R.id.tv_9p);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTv1p.setOnClickListener(this);
        mTv4p.setOnClickListener(this);
        mTv9p.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any other count, such as the default 0, matches no branch, so all three rows keep the
        // colours set in the layout.
        if (mWindowCount == 1) {
            mTv1p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            mTv4p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTv9p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        } else if (mWindowCount == 4) {
            mTv1p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTv4p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            mTv9p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        } else if (mWindowCount == 9) {
            mTv1p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTv4p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTv9p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
        }

    }

    /**
     * Must be called before the sheet is shown to take effect, because the count is read only in
     * onViewCreated.
     */
    public void initCount(int windowCount) {
        mWindowCount = windowCount;
    }

    /**
     * Called after onWindowCountChosen as well, because each choice ends with dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1p:
                // The count sent to the listener is the literal 1, which matches the stored field.
                mWindowCount = 1;
                mTv1p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTv4p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                if (mListener != null) {
                    mListener.onWindowCountChosen(1);
                }
                dismiss();
                break;
            case R.id.tv_4p:
                mWindowCount = 4;
                mTv1p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTv4p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                if (mListener != null) {
                    mListener.onWindowCountChosen(4);
                }
                dismiss();
                break;
            case R.id.tv_9p:
                mWindowCount = 9;
                mTv1p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTv4p.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTv9p.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                if (mListener != null) {
                    mListener.onWindowCountChosen(9);
                }
                dismiss();
                break;
            // Cancel reports no count; the listener hears of it only through onCancel in
            // onDismiss.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnWindowCountChooseListener {
        void onWindowCountChosen(int windowCount);

        void onCancel();
    }
}
