/*
 * A dialog that shows the video control guide and closes when the user taps its content or outside
 * it.
 */
package com.calvora.uss.ui.video.monitor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;

public class VideoControlGuideDialog extends Dialog {

    public VideoControlGuideDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this themed constructor inflates the guide layout and adds the tap-to-close handler;
     * the other two constructors produce a dialog with no content set.
     */
    public VideoControlGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.activity_video_control_guide);
        findViewById(R.id.fl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    protected VideoControlGuideDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
