/*
 * Bottom sheet for choosing the playback source, platform (0) or device (1). The caller sets the
 * listener and the starting type before showing it, and once the view exists the chosen option is
 * drawn in the theme's primary color. A tap stores the new type, recolors, reports it and
 * dismisses. Any dismissal also calls onCancel.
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
 * 描述：选择回放源
 */

public class BottomChoosePlaybackSourceFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private OnPlaybackSourceChooseListener mListener;
    private TextView mTvPlaybackSourceDevice;
    private TextView mTvPlaybackSourcePlatform;
    private TextView mTvCancel;
    /**
     * Defaults to 0, so without setDefaultPlaybackSourceType the platform option is highlighted.
     */
    private int mPlaybackSourceType; // 0为平台，1为设备

    public void setListener(OnPlaybackSourceChooseListener listener) {
        mListener = listener;
    }

    public void setDefaultPlaybackSourceType(int playbackSourceType) {
        mPlaybackSourceType = playbackSourceType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_playback_source, container, false);
        // Both options share this fragment as their click listener; onClick picks the type by view
        // id.
        mTvPlaybackSourcePlatform = view.findViewById(R.id.tv_playback_source_platform);
        mTvPlaybackSourceDevice = view.findViewById(R.id.tv_playback_source_device);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvPlaybackSourcePlatform.setOnClickListener(BottomChoosePlaybackSourceFragment.this);
        mTvPlaybackSourceDevice.setOnClickListener(BottomChoosePlaybackSourceFragment.this);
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
        // The highlight is applied here because onCreateView has just assigned the TextViews.
        changePlaybackSourceStatus();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every close, so a choice is followed by onCancel as well.
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_playback_source_platform:
                mPlaybackSourceType = 0;
                break;
            case R.id.tv_playback_source_device:
                mPlaybackSourceType = 1;
                break;
        }
        changePlaybackSourceStatus();
        if (mListener != null) {
            // Reported before dismiss(), so the host sees the choice ahead of the onCancel from
            // onDismiss.
            mListener.onPlaybackSourceChosen(mPlaybackSourceType);
        }
        dismiss();
    }

    public void changePlaybackSourceStatus() {
        // Values other than 0 and 1 leave both colors as inflated.
        switch (mPlaybackSourceType) {
            case 0:
                mTvPlaybackSourcePlatform.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPlaybackSourceDevice.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 1:
                mTvPlaybackSourcePlatform.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPlaybackSourceDevice.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            default:
                break;
        }
    }

    /**
     * onPlaybackSourceChosen gets 0 for platform or 1 for device; onCancel comes on every
     * dismissal.
     */
    public interface OnPlaybackSourceChooseListener {
        void onCancel();
        void onPlaybackSourceChosen(int playbackSourceType);
    }
}
