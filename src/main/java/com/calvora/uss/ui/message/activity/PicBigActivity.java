/*
 * Opened through the static startActivity helper, which puts the picture address under one extra
 * key. onCreate reads that address back and has Glide load it into a PhotoView, which provides the
 * pinch zoom.
 */
package com.calvora.uss.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;

/**
 * Full-screen, zoomable view of one picture given by its address; a tap on it closes the screen.
 */
public class PicBigActivity extends USSBaseActivity {
    /**
     * The same key is used to write the extra in startActivity and to read it in onCreate.
     */
    private static final String EXTRA_URL = "url";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PicBigActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_img);
        PhotoView photoView = findViewById(R.id.photo_view);
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is dropped
        // when the screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_URL)).into(photoView);
        photoView.setOnClickListener(v -> finish());
    }
}
