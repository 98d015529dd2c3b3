/*
 * Small themed dialog holding one save text. Tapping it calls the listener given to setListener,
 * and onCreate sizes the window to half the display width.
 */
package com.calvora.uss.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvora.uss.R;

public class SaveImageDialog extends Dialog {
    private OnSaveClickListener listener;

    public void setListener(OnSaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_img_to_photo_album);
        TextView saveTv = findViewById(R.id.save_tv);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // There is no null check here, so setListener must be called before the user can
               // tap. The dialog does not dismiss itself here.
               listener.onSaveClick();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half the display width, truncated to int: a 1080-pixel display gives 540; the height
        // keeps the theme's value.
        params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.5);
        getWindow().setAttributes(params);
    }

    public SaveImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnSaveClickListener {
        void onSaveClick();
    }
}
