package com.calvora.uss.ui.more;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.calvora.uss.R;
import com.calvora.widget.TitleBar;

import java.lang.reflect.Field;

/** What the media and settings tests do on the app's screens. */
public final class MoreScreens {

    private MoreScreens() {
    }

    /** Bound clicks stay blocked when an earlier test's re-enable was dropped with that test's looper. */
    public static void unblockClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Presses the positive button of the screen's ConfirmDialog. */
    public static void confirm(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.getDialog().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String title(TitleBar bar) {
        return ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString();
    }
}
