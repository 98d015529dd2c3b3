/*
 * Shows short toasts with the application context. A call from the main thread shows the toast at
 * once; a call from any other thread posts it to a Handler on the main looper. Null context or
 * message does nothing.
 */
package com.calvora.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: they are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        // The passed context is used only when getApplicationContext() returns null. Otherwise the
        // toast never holds on to an activity.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            // A posted toast appears later, once the main thread reaches it, in posting order.
            MAIN.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is resolved on the calling thread before the hand-off. An unknown id throws
        // Resources.NotFoundException here.
        showToast(context, context.getString(resId));
    }
}
