/*
 * Dialog whose only content is a ProgressBar, on a transparent window background, and which the
 * user cannot dismiss.
 */
package com.calvora.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a request runs.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        // Neither the back key nor an outside touch closes it, so the code must hide it
        // explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Clears the window's default background so only the spinner is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
