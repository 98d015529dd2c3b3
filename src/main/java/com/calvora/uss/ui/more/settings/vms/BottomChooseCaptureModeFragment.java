/*
 * Bottom sheet for picking one of three capture modes, stored as 1, 3 or 5. The caller sets the
 * listener and the starting mode before showing it. Once the view exists, the current mode is
 * highlighted in the theme's primary color and the others in the normal text color. A tap records
 * the new mode, reports it and closes the sheet. Every close, including one after a choice, also
 * reports onCancel through onDismiss.
 */
package com.calvora.uss.ui.more.settings.vms;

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

/**
 * 描述：选择截图方式
 */

public class BottomChooseCaptureModeFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private OnCaptureModeChooseListener mListener;
    private TextView mTvCaptureMode1x;
    private TextView mTvCaptureMode3x;
    private TextView mTvCaptureMode5x;
    private TextView mTvCancel;
    /**
     * Current mode: 1, 3 or 5. It starts at 0 unless setDefaultCaptureMode runs, and 0 highlights
     * no option.
     */
    private int mCaptureMode;

    public void setListener(OnCaptureModeChooseListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_capture_mode, container, false);
        mTvCaptureMode1x = view.findViewById(R.id.tv_capture_mode_1x);
        mTvCaptureMode3x = view.findViewById(R.id.tv_capture_mode_3x);
        mTvCaptureMode5x = view.findViewById(R.id.tv_capture_mode_5x);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        // The fragment itself handles the three option clicks; onClick tells them apart by view
        // id.
        mTvCaptureMode1x.setOnClickListener(BottomChooseCaptureModeFragment.this);
        mTvCaptureMode3x.setOnClickListener(BottomChooseCaptureModeFragment.this);
        mTvCaptureMode5x.setOnClickListener(BottomChooseCaptureModeFragment.this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned the TextViews, so the highlight can be applied.
        changeCaptureModeStatus();
    }

    private void changeCaptureModeStatus() {
        // Any value other than 1, 3 or 5 matches no case and leaves every text color as inflated.
        switch (mCaptureMode) {
            case 1:
                mTvCaptureMode1x.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvCaptureMode3x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvCaptureMode5x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 3:
                mTvCaptureMode1x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvCaptureMode3x.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvCaptureMode5x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 5:
                mTvCaptureMode1x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvCaptureMode3x.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvCaptureMode5x.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                break;
        }
    }

    /**
     * Only changeCaptureModeStatus reads this, so set it before showing the sheet to get the
     * initial highlight.
     */
    public void setDefaultCaptureMode(int captureMode) {
        mCaptureMode = captureMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_capture_mode_1x:
                mCaptureMode = 1;
                break;
            case R.id.tv_capture_mode_3x:
                mCaptureMode = 3;
                break;
            case R.id.tv_capture_mode_5x:
                mCaptureMode = 5;
                break;
        }
        // Recolors before dismissing, and the listener gets the new mode before the sheet closes.
        changeCaptureModeStatus();
        if (mListener != null) {
            mListener.onCaptureModeChosen(mCaptureMode);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Callbacks to the host: onCaptureModeChosen receives 1, 3 or 5, and onCancel comes whenever
     * the sheet is dismissed.
     */
    public interface OnCaptureModeChooseListener {
        void onCancel();
        void onCaptureModeChosen(int captureMode);
    }
}
