/*
 * Shows a bottom sheet with one line built from the number passed to setPhoneNum. The number is
 * written into the saved instance state and read back in onCreateView, so a sheet recreated by the
 * system still shows it. Tapping that line opens the dialer. Both that tap and the cancel tap
 * dismiss the sheet.
 */
package com.calvora.uss.ui.illegal.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;

/**
 * Bottom sheet with the owner's phone number: a tap on it opens the dialer with the number, cancel
 * closes the sheet.
 */
public class BottomCallPersonFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Bundle key under which the number survives recreation of the fragment.
     */
    private static final String KEY_PHONE_NUM = "phone_num";

    private String mPhoneNum;

    /**
     * Call this before the sheet is shown, because onCreateView reads the field. A recreated
     * fragment is a new instance that never had this called, so it gets the number from the saved
     * state instead.
     */
    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Covers the recreated case. When present, the saved value replaces whatever the field
        // held.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHONE_NUM)) {
            mPhoneNum = savedInstanceState.getString(KEY_PHONE_NUM);
        }
        View view = inflater.inflate(R.layout.fragment_bottom_call_person, container, false);
        TextView tvCall = view.findViewById(R.id.tv_call);
        tvCall.setText(getString(R.string.illegal_call_person, mPhoneNum));
        tvCall.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHONE_NUM, mPhoneNum);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_call) {
            // ACTION_DIAL only fills the number into the dialer. No call permission is needed, and
            // the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNum));
            startActivity(intent);
        }
        // Runs after both views, so the call tap and the cancel tap each close the sheet.
        dismiss();
    }
}
