/*
 * Shows a reusable bottom sheet with an optional title and a WheelView of string options. Each
 * setter stores its value and also forwards it to the wheel once the views are bound, so the
 * setters work before or after the sheet is shown. onViewCreated binds the views with ButterKnife
 * and then applies any stored title and options. Confirm reports the wheel's position and its
 * string to the listener, and both buttons dismiss the sheet.
 */
package com.calvora.uss.ui.video;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvora.uss.R;
import com.calvora.uss.widget.WheelView;

import java.util.Arrays;
import java.util.List;

public class BottomPickerFragment extends BottomSheetDialogFragment {

    private String mTitle;
    private List<String> mOptionList;
    private int mInitPosition;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.wheelView)
    WheelView mWheelView;
    private WheelView.OnItemSelectedListener mOnItemSelectedListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the given array.
     */
    public void setOptionArray(String[] array) {
        setOptionList(Arrays.asList(array));
    }

    public void setOptionList(List<String> list) {
        mOptionList = list;
        // mWheelView is null until ButterKnife binds it, so before that the list is only stored
        // and is applied in onViewCreated.
        if (mWheelView != null) {
            initData();
        }
    }

    public void setSelectedPosition(int position) {
        mInitPosition = position;
        if (mWheelView != null) {
            mWheelView.setSelectedPosition(position);
        }
    }

    public void setOnItemSelectedListener(WheelView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
        if (mWheelView != null) {
            mWheelView.setOnItemSelectedListener(listener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the title and wheel fields are used, because it assigns them.
        ButterKnife.bind(this, view);
        // An empty or null title leaves the text that the layout supplies.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (mOptionList != null) {
            initData();
        }
    }

    /**
     * The stored position is applied before the list, and both reach the wheel together.
     */
    private void initData() {
        mWheelView.setSelectedPosition(mInitPosition);
        mWheelView.setOptionList(mOptionList);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // The wheel's position must lie inside mOptionList, or get throws
        // IndexOutOfBoundsException. With three options, position 2 returns the third string.
        if (view.getId() == R.id.tv_confirm && mOnItemSelectedListener != null) {
            int position = mWheelView.getSelectedPosition();
            mOnItemSelectedListener.onItemSelected(position, mOptionList.get(position));
        }
        // Both buttons dismiss, which triggers onDismiss and then the optional dismiss listener.
        dismiss();
    }
}
