/*
 * Shows a bottom sheet that lets the user choose between two stream types, 0 and 1. The current
 * type is highlighted in the skin's primary colour, and the other in text_primary. initType must
 * be called before the view is created, because onViewCreated reads mStreamType to colour the
 * rows. A row tap records the type, tells the listener along with its label, and dismisses the
 * sheet.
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

public class BottomChooseSharpnessFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private TextView mTvSharpness; //高清
    private TextView mTvFluency; //流畅
    private TextView mTvCancel;
    /**
     * Defaults to 0. Type 0 is reported with the label "主码流" and type 1 with the label "辅码流".
     */
    private int mStreamType; //当前码流类型
    private OnSharpnessChooseListener mListener;

    public void setListener(OnSharpnessChooseListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choose_sharpness, container, false);
        mTvSharpness = view.findViewById(R.id.tv_sharpness);
        mTvFluency = view.findViewById(R.id.tv_fluency);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvSharpness.setOnClickListener(this);
        mTvFluency.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than 0 highlights the fluency row; for example, 2 is coloured the same
        // way as 1.
        if (mStreamType == 0) {
            mTvSharpness.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            mTvFluency.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        } else {
            mTvSharpness.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            mTvFluency.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
        }
    }

    public void initType(int type) {
        mStreamType = type;
    }

    /**
     * Runs on every dismissal, including the dismiss after a choice. The listener therefore
     * receives onCancel right after onSharpnessChosen, so onCancel must be safe to call in both
     * cases.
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
            case R.id.tv_sharpness:
                // The recolouring only matters if the sheet stays visible, because dismiss follows
                // straight after.
                mStreamType = 0;
                mTvSharpness.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvFluency.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                if (mListener != null) {
                    mListener.onSharpnessChosen(mStreamType, "主码流");
                }
                dismiss();
                break;
            case R.id.tv_fluency:
                mStreamType = 1;
                mTvSharpness.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvFluency.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                if (mListener != null) {
                    mListener.onSharpnessChosen(mStreamType, "辅码流");
                }
                dismiss();
                break;
            // Cancel only dismisses the sheet; the listener hears of it through onDismiss.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnSharpnessChooseListener {
        void onSharpnessChosen(int type, String streamType);

        void onCancel();
    }
}
