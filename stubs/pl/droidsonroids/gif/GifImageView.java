package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView: an ImageView that shows its {@code android:src}
 * resource as a {@link GifDrawable} when it is a bitmap (GIF) resource.
 */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            GifDrawable drawable = new GifDrawable(getResources(), src);
            if (drawable.getBitmap() != null) {
                setImageDrawable(drawable);
            }
        }
    }
}
