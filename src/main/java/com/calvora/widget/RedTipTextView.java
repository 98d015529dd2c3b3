package com.calvora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title with a red dot at its top right corner when there is something new (1 shows it, 0 hides it).
 */
public class RedTipTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mRedTipVisibility;

    public RedTipTextView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
    }

    public void setRedTipVisibility(int visibility) {
        mRedTipVisibility = visibility;
        invalidate();
    }

    public int getRedTipVisibility() {
        return mRedTipVisibility;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRedTipVisibility == 1) {
            float radius = getTextSize() / 5;
            canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
        }
    }
}
