package com.garroto.vmssdk.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/** Stand-in for the vendor SDK's video view: a plain TextureView; the stand-in player draws nothing on it. */
public class TSTextureView extends TextureView {
    public TSTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSurface(Surface surface) {
    }

    /** Called with the stream size; subclasses fit the picture. */
    public void setVideoSize(int width, int height) {
    }
}
