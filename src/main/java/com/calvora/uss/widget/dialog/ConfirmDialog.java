/*
 * Confirmation dialog fragment with a message and two buttons whose clicks go to a caller-supplied
 * listener. Each setter stores its text and also writes it to the view if ButterKnife has already
 * bound it. Otherwise onViewCreated applies the stored values after binding, so setters work both
 * before and after showing. Button clicks never dismiss the dialog themselves; the listener
 * decides what follows.
 */
package com.calvora.uss.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ConfirmDialog extends DialogFragment {
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.tv_negative)
    TextView mTvNegative;
    @BindView(R.id.tv_positive)
    TextView mTvPositive;
    private String mMessage;
    private String mNegativeText;
    private String mPositiveText;
    private DialogListener mListener;

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mTvMessage.setText(mMessage);
        // A null button text leaves the text the layout defines; the message has no such check and
        // is always written.
        if (mNegativeText != null) mTvNegative.setText(mNegativeText);
        if (mPositiveText != null) mTvPositive.setText(mPositiveText);
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mTvMessage != null) mTvMessage.setText(mMessage);

    }

    public void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        if (mTvNegative != null) mTvNegative.setText(mNegativeText);
    }

    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mTvPositive != null) mTvPositive.setText(mPositiveText);
    }

    public void setOnDialogListener(DialogListener listener) {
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
        // Every dialog shown through this overload uses the same fragment tag, "ConfirmDialog".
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
        // Any reflection failure above is only printed, and the fragment is still added.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run after the host has saved its instance state, at
        // the cost that this add may not survive if the host is recreated.
        ft.commitAllowingStateLoss();

    }
}
