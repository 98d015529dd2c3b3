/*
 * Shows a bottom sheet with monitor, playback and cancel entries and reports the pick to a
 * registered listener. Monitor sends 0, playback sends 1, and cancel sends no choice. Each click
 * dismisses the sheet, and onDismiss calls onCancel whenever the sheet closes. As a result a
 * listener receives onCancel after a choice as well as after cancel or any other dismissal.
 */
package com.calvora.uss.ui.illegal.widget;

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

public class BottomChooseVideoDirectionFragment extends BottomSheetDialogFragment implements
        View.OnClickListener {
    private TextView mTvMonitor;
    private TextView mTvPlayback;
    private TextView mTvCancel;
    private OnVideoDirectionListener mListener;

    public interface OnVideoDirectionListener {
        void onVideoDirectionChosen(int videoDirectionType);

        void onCancel();
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public BottomChooseVideoDirectionFragment() {

    }


    /**
     * Call before showing; with no listener, clicks still dismiss the sheet but report nothing.
     */
    public void setListener(OnVideoDirectionListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choose_video_direction, container, false);
        mTvMonitor = view.findViewById(R.id.tv_monitor);
        mTvPlayback = view.findViewById(R.id.tv_playback);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvMonitor.setOnClickListener(this);
        mTvPlayback.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing to do.
    }

    @Override
    public void onClick(View view) {
        // tv_cancel has no case of its own and falls to default, so it only dismisses.
        switch (view.getId()) {
            case R.id.tv_monitor:
                if (mListener != null) {
                    mListener.onVideoDirectionChosen(0);
                }
                break;
            case R.id.tv_playback:
                if (mListener != null) {
                    mListener.onVideoDirectionChosen(1);
                }
                break;
            default:
                break;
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
}
