/*
 * Shows a fragment's preset points as names in a bottom-sheet WheelView and passes preset actions
 * up to its parent fragment. bindData builds the name list, and addOption and removeOption edit it
 * in place, and this list is the one the wheel shows. Data can arrive before or after the view
 * exists, so both bindData and onViewCreated push the list into the wheel when it has been bound.
 * Clicks on setting, invoking and delete are sent to a MonitorFragment or SingleMonitorFragment
 * parent, along with the wheel's selected position where one is needed. A listener set by the
 * owner is told when the sheet is dismissed.
 */
package com.calvora.uss.ui.video.monitor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroto.vmssdk.Model.PrePoint;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:预置点信息
 */

public class PresetPortraitFragment extends BottomSheetDialogFragment {
    /**
     * Filled by ButterKnife in onViewCreated, so it stays null until the view exists.
     */
    @BindView(R.id.wheelView)
    WheelView mWheelView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Holds preset names, not PrePoint objects, and stays null until bindData runs.
     */
    private List<String> mOptionList;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preset_portrait, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // This covers the case where bindData ran before the view was created. It swaps the
        // spinner for the wheel with whatever list was stored, which may still be null.
        if (mWheelView != null) {
            mWheelView.setOptionList(mOptionList);
            mProgressBar.setVisibility(View.GONE);
            mWheelView.setVisibility(View.VISIBLE);
        }
    }

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Always replaces the list with a new one, so a null or empty input leaves an empty wheel
     * rather than stale names.
     */
    void bindData(List<PrePoint> optionList) {
        mOptionList = new ArrayList<>();
        if (optionList != null && !optionList.isEmpty()) {
            for (PrePoint prePoint : optionList) {
                mOptionList.add(prePoint.getSzPointName());
            }
        }
        // This check is false when data arrives before onCreateView. onViewCreated applies the
        // list later.
        if (mWheelView != null) {
            mWheelView.setOptionList(mOptionList);
            mProgressBar.setVisibility(View.GONE);
            mWheelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires bindData and view binding to have run first, since both mOptionList and mWheelView
     * are used without null checks.
     */
    void addOption(PrePoint prePoint) {
        mOptionList.add(prePoint.getSzPointName());
        if (mWheelView.getAdapter() != null) {
            mWheelView.getAdapter().notifyDataSetChanged();
            // The wheel scrolls to the new entry. With 3 names already present, the list grows to
            // 4 and the wheel scrolls to position 3.
            mWheelView.smoothScrollToPosition(mOptionList.size() - 1);
        }
    }

    void removeOption(int position) {
        // Uses the remove(int) overload, so position is an index into the list and must be within
        // 0 to size - 1.
        mOptionList.remove(position);
        if (mWheelView.getAdapter() != null) {
            mWheelView.getAdapter().notifyDataSetChanged();
        }
    }

    @OnClick({R.id.tv_delete, R.id.tv_setting, R.id.tv_invoking})
    public void onViewClicked(View view) {
        // Clicks are ignored when the sheet is not hosted inside a fragment.
        if (getParentFragment() == null) {
            return;
        }
        if (getParentFragment() instanceof MonitorFragment) {
            MonitorFragment fragment = (MonitorFragment) getParentFragment();
            switch (view.getId()) {
                case R.id.tv_setting:
                    fragment.addPreset(view);
                    break;
                case R.id.tv_invoking:
                    // Only a non-negative selection is forwarded, so invoke and delete do nothing
                    // otherwise. Setting needs no selection.
                    if (mWheelView.getSelectedPosition() >= 0) {
                        fragment.invokePreset(view, mWheelView.getSelectedPosition());
                    }
                    break;
                case R.id.tv_delete:
                    if (mWheelView.getSelectedPosition() >= 0) {
                        fragment.deletePreset(view, mWheelView.getSelectedPosition());
                    }
                    break;
            }
        } else if (getParentFragment() instanceof SingleMonitorFragment) {
            SingleMonitorFragment fragment = (SingleMonitorFragment) getParentFragment();
            switch (view.getId()) {
                case R.id.tv_setting:
                    fragment.addPreset(view);
                    break;
                case R.id.tv_invoking:
                    if (mWheelView.getSelectedPosition() >= 0) {
                        fragment.invokePreset(view, mWheelView.getSelectedPosition());
                    }
                    break;
                case R.id.tv_delete:
                    if (mWheelView.getSelectedPosition() >= 0) {
                        fragment.deletePreset(view, mWheelView.getSelectedPosition());
                    }
                    break;
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass handles the dismiss first, then the owner's listener gets the same
        // dialog.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
