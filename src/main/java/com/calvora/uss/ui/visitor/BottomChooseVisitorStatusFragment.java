/*
 * Bottom sheet with three status rows; each row's index is the status value passed to the
 * listener. initStatus must be called before the view is created for the current row to take the
 * skin's primary colour. Every dismissal ends in onCancel, whether it comes from a choice, from
 * the cancel row or from the system. A choice therefore delivers onVisitorStatusChosen followed by
 * onCancel.
 */
package com.calvora.uss.ui.visitor;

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
 * Bottom sheet choosing the visitor status filter: 0 all, 1 waiting, 2 visited. The current status is
 * highlighted; a choice reaches the listener, then every dismissal calls onCancel.
 */
public class BottomChooseVisitorStatusFragment extends BottomSheetDialogFragment {
    private OnVisitorStatusChooseListener mListener;
    private TextView[] mTvStatus;
    private int mStatus;

    public interface OnVisitorStatusChooseListener {
        void onVisitorStatusChosen(int status);

        void onCancel();
    }

    public void setListener(OnVisitorStatusChooseListener listener) {
        mListener = listener;
    }

    public void initStatus(int status) {
        mStatus = status;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choose_visitor_status, container, false);
        mTvStatus = new TextView[]{view.findViewById(R.id.tv_visitor_status_all),
                view.findViewById(R.id.tv_visitor_status_waiting), view.findViewById(R.id.tv_visitor_status_visited)};
        for (int i = 0; i < mTvStatus.length; i++) {
            // The loop counter is not effectively final, so each lambda captures this copy.
            final int status = i;
            mTvStatus[i].setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onVisitorStatusChosen(status);
                }
                dismiss();
            });
            // A status outside 0..2 highlights no row.
            if (i == mStatus) {
                mTvStatus[i].setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
            }
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This runs after every dismissal, so onCancel also follows a chosen status and does not
        // mean the user cancelled.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
