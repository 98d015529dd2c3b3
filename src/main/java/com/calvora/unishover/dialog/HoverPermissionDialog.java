/*
 * Shows a dialog that asks the user to grant overlay permission and records a "no more notice"
 * choice. onCreate inflates the layout, wires the checkbox and the two buttons, and then widens
 * the window to 90% of the real screen width. The OK button starts the intent from
 * OverlayPermission through the host activity with the caller's request code, so the result comes
 * back to that activity's onActivityResult. Each toggle of the checkbox is written at once through
 * UnisHoverSpHelper, so the choice is kept even when the user then presses cancel.
 */
package com.calvora.unishover.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvora.hover.overlay.OverlayPermission;
import com.calvora.unishover.R;
import com.calvora.unishover.helper.UnisHoverSpHelper;

public class HoverPermissionDialog extends Dialog {
    /**
     * Kept alongside getContext() because startActivityForResult needs an Activity, and that
     * activity receives the result.
     */
    private Activity hostActivity;
    private int mRequestCode;

    public HoverPermissionDialog(Activity activity, int requestCode) {
        super(activity);
        hostActivity = activity;
        mRequestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_hover_dialog);
        initView();
        initWindows();
    }

    private void initView() {
        CheckBox mNoNotice = findViewById(R.id.cb_no_notice_more);
        TextView mCancel = findViewById(R.id.tv_cancel);
        TextView mOk = findViewById(R.id.tv_ok);

        mNoNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveData(isChecked);
        });

        mCancel.setOnClickListener(v -> {
            dismiss();
        });

        mOk.setOnClickListener(v -> {
            // The intent is started only on API 23 (M) and above. On older versions OK just closes
            // the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Intent intent = OverlayPermission.createIntentToRequestOverlayPermission(getContext());
                hostActivity.startActivityForResult(intent, mRequestCode);
            }
            dismiss();
        });
    }

    private void initWindows() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        // Example: a real width of 1080 px gives 972 px, and the cast drops any fraction.
        // getRealSize includes system areas such as the navigation bar.
        int width = (int) (point.x * 0.9);
        params.width = width;
        getWindow().setAttributes(params);
    }

    private void saveData(boolean isChecked) {
        UnisHoverSpHelper unisHoverSpHelper = new UnisHoverSpHelper(getContext());
        unisHoverSpHelper.saveNoticeData(isChecked);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
