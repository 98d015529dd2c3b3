/*
 * Shows a bottom sheet for picking a colour theme and reports the pick to whoever set a listener.
 * onCreateView inflates the layout and wires each of the three views to this fragment as click
 * handler. The onClick method turns the tapped row into a numeric theme type, 1 or 2, and passes
 * it to the listener. Every click, including cancel, then closes the sheet.
 */
package com.calvora.uss.ui.more.settings.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;

public class BottomChooseThemeFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private TextView mTvCancel;
    private RelativeLayout mRlOcean;
    private RelativeLayout mRlPeony;
    /**
     * Optional callback; when it is null a row tap still closes the sheet but reports nothing.
     */
    private OnThemeChosenListener mListener;

    public void setListener(OnThemeChosenListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_choose_theme, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mTvCancel = rootView.findViewById(R.id.tv_cancel);
        mRlOcean = rootView.findViewById(R.id.rl_ocean);
        mRlPeony = rootView.findViewById(R.id.rl_peony);
        mRlOcean.setOnClickListener(this);
        mRlPeony.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel view has no case, so it falls through to dismiss without notifying the
        // listener.
        switch (v.getId()) {
            case R.id.rl_ocean:
                if (mListener != null) {
                    // Theme type 1 stands for the ocean row, and 2 for the peony row below.
                    mListener.onThemeChosen(1);
                }
                break;
            case R.id.rl_peony:
                if (mListener != null) {
                    mListener.onThemeChosen(2);
                }
                break;
        }
        // Runs after any handled click, so a theme choice and a cancel both end by closing the
        // sheet.
        dismiss();
    }

    public interface OnThemeChosenListener {
        void onThemeChosen(int type);
    }
}
