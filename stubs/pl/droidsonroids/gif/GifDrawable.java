package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder has no build for this host): shows
 * the GIF's first frame, decoded with BitmapFactory, so playing it holds that frame.
 */
public class GifDrawable extends BitmapDrawable {
    private boolean mPlaying;
    private int mLoopCount;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void start() {
        mPlaying = true;
        invalidateSelf();
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }
}
