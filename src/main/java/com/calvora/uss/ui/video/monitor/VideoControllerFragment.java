/*
 * A bottom sheet holding a direction pad whose events move the video in a MonitorWindowView
 * supplied by the caller. The layout is inflated in onCreateView and wired in onViewCreated, where
 * the close view is set to dismiss the sheet. An optional dismiss listener is told after the
 * sheet's own dismissal.
 */
package com.calvora.uss.ui.video.monitor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.VideoControllerView;

public class VideoControllerFragment extends BottomSheetDialogFragment {

    private View mCloseView;
    private VideoControllerView mVideoControllerView;
    private MonitorWindowView mMonitorWindowView;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_controller, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Can be called before or after the view exists, since the pad's listener reads this field at
     * each event rather than capturing it once.
     */
    public void setMonitorWindowView(MonitorWindowView monitorWindowView) {
        this.mMonitorWindowView = monitorWindowView;
    }

    private void initView(View view) {
        mVideoControllerView = (VideoControllerView) view.findViewById(R.id.video_control_view);
        mCloseView = view.findViewById(R.id.video_control_close);
        mCloseView.setOnClickListener(v -> dismiss());
        mVideoControllerView.setOnVideoControlListener(new VideoControllerView.OnVideoControllerListener() {
            @Override
            public void videoController(int workDirection) {
                // With no window set, direction events are dropped.
                if (mMonitorWindowView == null) {
                    return;
                }
                // Each of the five direction codes maps to one move call on the window; a code
                // matching none of them does nothing.
                if (workDirection == VideoControllerView.VIDEO_CHANGE_BOTTOM) {
                    mMonitorWindowView.moveVideoBottom();
                } else if (workDirection == VideoControllerView.VIDEO_CHANGE_LEFT) {
                    mMonitorWindowView.moveVideoLeft();
                } else if (workDirection == VideoControllerView.VIDEO_CHANGE_RIGHT) {
                    mMonitorWindowView.moveVideoRight();
                } else if (workDirection == VideoControllerView.VIDEO_CHANGE_UP) {
                    mMonitorWindowView.moveVideoUp();
                } else if (workDirection == VideoControllerView.VIDEO_CHANGE_STOP) {
                    mMonitorWindowView.moveVideoStop();
                }
            }
        });
    }

    /**
     * Package-private, so only classes in this package can register it; the listener stays set
     * across dismissals until replaced.
     */
    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the fragment's own dismissal before the caller's listener, if
        // any, is notified.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
