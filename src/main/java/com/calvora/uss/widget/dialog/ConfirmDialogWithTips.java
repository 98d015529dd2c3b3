/*
 * Confirmation dialog fragment with a message, an extra tips line and two buttons; it also removes
 * the dialog's title and makes its window background transparent. Setters store their text and
 * update the view if it is already bound. onViewCreated copies the stored values in after
 * ButterKnife binding, so values can be set before or after showing. Clicks go to the listener and
 * never dismiss the dialog themselves.
 */
package com.calvora.uss.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvora.uss.R;

import java.lang.reflect.Field;

public class ConfirmDialogWithTips extends DialogFragment {
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_negative)
    TextView mTvNegative;
    @BindView(R.id.tv_positive)
    TextView mTvPositive;
    private String mMessage;
    private String mNegativeText;
    private String mPositiveText;
    /**
     * Holds a ConfirmDialog.DialogListener, the same type setOnDialogListener accepts, so callers
     * pass that interface.
     */
    private ConfirmDialog.DialogListener mListener;
    private String mTips;

    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, so it is done here,
        // before the fragment view exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_confirm_with_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mTvMessage.setText(mMessage);
        // Tips are written without a null check, like the message; only the button texts fall back
        // to the layout's text when null.
        mTvTips.setText(mTips);
        if (mNegativeText != null) mTvNegative.setText(mNegativeText);
        if (mPositiveText != null) mTvPositive.setText(mPositiveText);

    }


    public void setMessage(String message) {
        mMessage = message;
        if (mTvMessage != null) mTvMessage.setText(mMessage);
    }

    public void setTvTips(String tips) {
        mTips = tips;
        if (mTvTips != null) mTvTips.setText(mTips);
    }

    public void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        if (mTvNegative != null) mTvNegative.setText(mNegativeText);
    }

    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mTvPositive != null) mTvPositive.setText(mPositiveText);
    }

    public void setOnDialogListener(ConfirmDialog.DialogListener listener) {
        mListener = listener;
    }

    @OnClick({R.id.tv_negative, R.id.tv_positive})
    public void onViewClicked(View view) {
        // With no listener set, both buttons do nothing.
        switch (view.getId()) {
            case R.id.tv_negative:
                if (mListener != null) mListener.onCancel();
                break;
            case R.id.tv_positive:
                if (mListener != null) mListener.onConfirm();
                break;
        }
    }

    public void show(FragmentManager manager) {
        // Shares the fixed tag "ConfirmDialog" with ConfirmDialog.show(manager).
        show(manager, "ConfirmDialog");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Reflectively clears the dismissed/shown flags on this dialog
            Class cls = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissedField = cls.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
            Field mShownByMeField = cls.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reflection failures above are only printed and the fragment is still added;
        // commitAllowingStateLoss permits the add after the host has saved its state, at the risk
        // of losing it on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();

    }
}
