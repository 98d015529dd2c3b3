/*
 * Shows a text field with a negative and a positive button and passes the outcome to the
 * DialogListener set through setOnDialogListener. Closing is left to that listener: when it does
 * not accept a name it can leave the dialog up with the typed text still in the field, so the user
 * can edit it and confirm again.
 */
package com.calvora.uss.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calvora.uss.R;

/**
 * Asks for the name of a new PTZ preset. Like ConfirmDialog, neither button closes it: confirm
 * hands the typed name (trimmed) to the listener, which checks it and dismisses.
 */
public class PresetNameDialog extends DialogFragment {
    private DialogListener mListener;

    public interface DialogListener {
        void onConfirm(String name);

        void onCancel();
    }

    public void setOnDialogListener(DialogListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_preset_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etName = view.findViewById(R.id.et_preset_name);
        view.findViewById(R.id.tv_negative).setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
        // The name is read at the moment confirm is tapped; after trim it may be empty, which the
        // listener has to handle.
        view.findViewById(R.id.tv_positive).setOnClickListener(v -> {
            if (mListener != null) mListener.onConfirm(etName.getText().toString().trim());
        });
    }

    /**
     * Uses a fixed tag, so a caller can look the dialog up again in the manager by that tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "PresetNameDialog");
    }
}
