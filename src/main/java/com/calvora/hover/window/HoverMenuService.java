/*
 * Shows an overlay menu for as long as the service stays started. The first start that has the
 * overlay permission creates the HoverView, adds it to its window and hands it to the subclass
 * through onHoverMenuLaunched. Later starts reuse that view, and onDestroy removes it.
 */
package com.calvora.hover.window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.calvora.hover.HoverView;
import com.calvora.hover.overlay.OverlayPermission;

/**
 * A started service that shows one {@link HoverView} in an overlay window while it runs. Without the overlay
 * permission it stops itself.
 */
public abstract class HoverMenuService extends Service {
    private HoverView mHoverView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no permission, no window is created and the service ends itself.
        if (!OverlayPermission.hasRuntimePermissionToDrawOverlay(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Only the first start builds the view; the intents of later starts are ignored.
        if (mHoverView == null) {
            mHoverView = new HoverView(this, (WindowManager) getSystemService(WINDOW_SERVICE));
            mHoverView.addToWindow();
            // The view is already in its window when the subclass gets it, so a menu set here
            // updates the live layout.
            onHoverMenuLaunched(intent, mHoverView);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mHoverView != null) {
            mHoverView.removeFromWindow();
            mHoverView = null;
        }
        super.onDestroy();
    }

    protected HoverView getHoverView() {
        return mHoverView;
    }

    protected abstract void onHoverMenuLaunched(@NonNull Intent intent, @NonNull HoverView hoverView);
}
