/*
 * Plain tips dialog whose OK view dismisses it. Every constructor sets the content at once, and
 * the constructor without a theme uses MyDialogStyle.
 */
package com.calvora.uss.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;

public class TipsDialog extends Dialog {
    private View mDialogOk;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        initView();
    }

    public TipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected TipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }


    private void initView() {
        setContentView(R.layout.dialog_tips);
        mDialogOk = findViewById(R.id.dialog_ok);
        // The OK view only dismisses the dialog; no result is reported to the caller.
        mDialogOk.setOnClickListener(view -> {
            dismiss();
        });
    }
}
