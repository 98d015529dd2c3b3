/*
 * Shows a bottom sheet with a wheel of playback-speed labels and reports the user's choice through
 * a listener. Callers may set the option list and starting position before the view exists. The
 * values are stored and pushed into the wheel in onViewCreated, where the progress bar gives way
 * to the wheel. OK passes the selected index and its label, and every dismissal, including the one
 * after OK, calls the listener's onCancel.
 */
package com.calvora.uss.ui.video.playback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.BaseVideoFragment;
import com.calvora.uss.widget.WheelView;

import java.util.List;

public class PlaySpeedChooseFragment extends BottomSheetDialogFragment {

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.wheelView)
    WheelView mWheelView;
    /**
     * Kept so the starting index can be applied once the view is bound.
     */
    private int mInitPosition = 2;
    private List<String> mOptionList;
    private OnPlaySpeedChosenListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_speed_choose, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The wheel opens at the stored position here; the progress bar is hidden once the option
        // list is in place.
        if (mWheelView != null) {
            mWheelView.setOptionList(mOptionList);
            mWheelView.setSelectedPosition(mInitPosition);
            mProgressBar.setVisibility(View.GONE);
            mWheelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the view is bound this only stores the list; afterwards it also updates the wheel,
     * setting the position before the list.
     */
    public void setOptionList(List<String> optionList) {
        mOptionList = optionList;
        if (mWheelView != null) {
            mWheelView.setSelectedPosition(mInitPosition);
            mWheelView.setOptionList(mOptionList);
        }
    }

    public void setSelectedPosition(int position) {
        mInitPosition = position;
        if (mWheelView != null) {
            mWheelView.setSelectedPosition(position);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        // The parent must be a BaseVideoFragment or the cast throws; with no parent fragment the
        // click does nothing, not even dismiss.
        BaseVideoFragment fragment = (BaseVideoFragment) getParentFragment();
        if (fragment == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // A negative selection closes the sheet without reporting a speed; otherwise the
                // index must lie within mOptionList or get throws.
                if (mWheelView.getSelectedPosition() < 0) {
                    dismiss();
                    return;
                }
                if (mListener != null) {
                    mListener.onSpeedChosen(mWheelView.getSelectedPosition() ,
                            mOptionList.get(mWheelView.getSelectedPosition()));
                }
                dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, so after OK the listener sees onSpeedChosen followed by
        // onCancel.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public void setListener(OnPlaySpeedChosenListener listener) {
        mListener = listener;
    }

    public interface OnPlaySpeedChosenListener {
        void onSpeedChosen(int position, String speed);

        void onCancel();
    }
}
