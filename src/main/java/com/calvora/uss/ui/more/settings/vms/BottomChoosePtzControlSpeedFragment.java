/*
 * Bottom sheet for choosing a PTZ control speed from 1 to 8. The caller sets the listener and the
 * starting speed before showing it. onStart makes the sheet container wrap its content and, after
 * layout, sets the peek height to the content's measured height so the collapsed sheet is as tall
 * as the list. onViewCreated highlights the current speed in the theme's primary color. A tap
 * stores the speed, recolors the list, reports it and dismisses, and any dismissal also sends
 * onCancel.
 */
package com.calvora.uss.ui.more.settings.vms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.more.settings.theme.SkinManager;

/**
 * 描述：选择PTZ操作速度
 */

public class BottomChoosePtzControlSpeedFragment extends BottomSheetDialogFragment
        implements View.OnClickListener {
    /**
     * Selected speed, 1 to 8. It stays 0 until setDefaultPtzControlSpeed or a tap, and 0
     * highlights no row.
     */
    private int mPtzControlSpeed;
    /**
     * Receives the chosen speed and the dismissal callback; it may be null, and every call site
     * checks.
     */
    private OnPtzControlSpeedChooseListener mListener;
    /**
     * There is one TextView per speed, numbered to match the value it sets: mTvPtzControl3 maps to
     * speed 3.
     */
    private TextView mTvPtzControl1;
    private TextView mTvPtzControl2;
    private TextView mTvPtzControl3;
    private TextView mTvPtzControl4;
    private TextView mTvPtzControl5;
    private TextView mTvPtzControl6;
    private TextView mTvPtzControl7;
    private TextView mTvPtzControl8;
    private TextView mTvCancel;

    /**
     * Set this before showing the sheet; without it, choices still close the sheet but nothing is
     * reported.
     */
    public void setListener(OnPtzControlSpeedChooseListener listener) {
        mListener = listener;
    }

    /**
     * Only read when the view is created and on taps, so it must be called before show() to affect
     * the first highlight.
     */
    public void setDefaultPtzControlSpeed(int ptzControlSpeed) {
        mPtzControlSpeed = ptzControlSpeed;
    }

    /**
     * Runs after the dialog exists, and again whenever the fragment restarts, so the sizing below
     * is reapplied each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This is the container the Material bottom sheet dialog places this fragment's view
            // in; making it wrap content keeps it only as tall as the list.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // WindowManager.LayoutParams.WRAP_CONTENT is the constant inherited from
            // ViewGroup.LayoutParams, so it suits any layout params.
            bottomSheet.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        final View view = getView();
        // Deferred with post so the measured height is read after layout rather than during
        // onStart, when it can still be 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The parent is the bottom sheet container, whose CoordinatorLayout params carry
                // the BottomSheetBehavior.
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)(parent.getLayoutParams());
                BottomSheetBehavior behavior = (BottomSheetBehavior)params.getBehavior();
                // The peek height equals the full measured content height, so the collapsed state
                // already shows the whole inflated layout; for example, a 600 px tall list gets a
                // 600 px peek.
                behavior.setPeekHeight(view.getMeasuredHeight());
                // Colors the container behind the inflated layout.
                parent.setBackgroundColor(Color.WHITE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_bottom_ptz_control_speed,
                container, false);
        mTvPtzControl1 = view.findViewById(R.id.tv_ptz_control_1);
        mTvPtzControl2 = view.findViewById(R.id.tv_ptz_control_2);
        mTvPtzControl3 = view.findViewById(R.id.tv_ptz_control_3);
        mTvPtzControl4 = view.findViewById(R.id.tv_ptz_control_4);
        mTvPtzControl5 = view.findViewById(R.id.tv_ptz_control_5);
        mTvPtzControl6 = view.findViewById(R.id.tv_ptz_control_6);
        mTvPtzControl7 = view.findViewById(R.id.tv_ptz_control_7);
        mTvPtzControl8 = view.findViewById(R.id.tv_ptz_control_8);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        // All eight rows go to this fragment's onClick, which maps each id to its speed.
        mTvPtzControl1.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl2.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl3.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl4.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl5.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl6.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl7.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        mTvPtzControl8.setOnClickListener(BottomChoosePtzControlSpeedFragment.this);
        // Cancel only dismisses; onDismiss then reports onCancel, and the stored speed is left as
        // it was.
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
        // The TextViews are assigned by now, so the initial speed can be highlighted.
        changePtzControlSpeed();
    }

    @Override
    public void onClick(View v) {
        // Each row id sets its own number; for example, tv_ptz_control_5 sets 5.
        switch (v.getId()) {
            case R.id.tv_ptz_control_1:
                mPtzControlSpeed = 1;
                break;
            case R.id.tv_ptz_control_2:
                mPtzControlSpeed = 2;
                break;
            case R.id.tv_ptz_control_3:
                mPtzControlSpeed = 3;
                break;
            case R.id.tv_ptz_control_4:
                mPtzControlSpeed = 4;
                break;
            case R.id.tv_ptz_control_5:
                mPtzControlSpeed = 5;
                break;
            case R.id.tv_ptz_control_6:
                mPtzControlSpeed = 6;
                break;
            case R.id.tv_ptz_control_7:
                mPtzControlSpeed = 7;
                break;
            case R.id.tv_ptz_control_8:
                mPtzControlSpeed = 8;
                break;
        }
        // The order is recolor, report, then dismiss, so the host gets onPtzControlSpeedChosen
        // before the onCancel that dismissal triggers.
        changePtzControlSpeed();
        if (mListener != null) {
            mListener.onPtzControlSpeedChosen(mPtzControlSpeed);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every close path: the cancel row, a chosen speed or closing the sheet
        // directly. onCancel alone therefore does not mean nothing was chosen.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Colors exactly one row with the theme's primary color from SkinManager and the other seven
     * with text_primary. A speed outside 1 to 8 matches no case and leaves the colors untouched.
     */
    private void changePtzControlSpeed() {
        // The eight cases differ only in which row gets the primary color, so changing one row's
        // color rule means editing every case.
        switch (mPtzControlSpeed) {
            case 1:
                // The primary color is read from the hosting activity's theme, so it follows the
                // theme the activity was created with.
                mTvPtzControl1.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                // Resources.getColor(int) without a theme argument returns the plain color
                // resource value.
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 2:
                // Speed 2: only row 2 is highlighted, and row 1 is reset so a previous highlight
                // does not stay.
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            // Speed 3 follows the same pattern: rows 1, 2 and 4 to 8 get text_primary.
            case 3:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 4:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            // Speed 5: for example, after a tap on row 5 that follows speed 2, row 2 reverts to
            // text_primary and row 5 turns primary.
            case 5:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            case 6:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            // Speed 7 highlights the seventh row only.
            case 7:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                mTvPtzControl8.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                break;
            // Speed 8 is the highest value offered; no case exists above it.
            case 8:
                mTvPtzControl1.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl2.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl3.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl4.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl5.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl6.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl7.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                mTvPtzControl8.setTextColor(SkinManager.getInstance().getColorPrimary(getActivity()));
                break;
        }
    }

    /**
     * Host callbacks: onPtzControlSpeedChosen receives 1 to 8, and onCancel follows every
     * dismissal, including one after a choice.
     */
    public interface OnPtzControlSpeedChooseListener {
        void onCancel();
        void onPtzControlSpeedChosen(int ptzControlSpeed);
    }
}
