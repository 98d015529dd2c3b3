package com.calvora.unishover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.calvora.hover.HoverView;
import com.calvora.hover.overlay.OverlayPermission;
import com.calvora.hover.window.HoverMenuService;
import com.calvora.unishover.dialog.HoverPermissionDialog;
import com.calvora.unishover.helper.UnisHoverSpHelper;
import com.calvora.unishover.menu.HoverMultipleMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The service that shows a {@link HoverView} as a floating view system-wide.
 *
 * @see #showFloatingMenu(Activity)
 * @see #hideFloatingMenu(Context, Intent)
 */
public class UnisHoverMenuService extends HoverMenuService {

    /**
     * Returns the started service's Intent, to be passed to hideFloatingMenu later. It returns
     * null when the stored notice flag is set, or when overlay permission is missing; in that case
     * a dialog is shown carrying requestCode instead.
     */
    public static Intent checkShowFloatingMenu(Activity activity, int requestCode) {
        UnisHoverSpHelper spHelper = new UnisHoverSpHelper(activity);
        boolean isShow = spHelper.getNoticeData();
        // When the flag is true, neither the menu nor the permission dialog appears.
        if (isShow) {
            return null;
        }
        // Check if user has granted overlay permission to this app
        if (OverlayPermission.hasRuntimePermissionToDrawOverlay(activity)) {
            return showFloatingMenu(activity);
        } else {
            new HoverPermissionDialog(activity, requestCode).show();
        }
        return null;
    }

    /**
     * Starts this service.
     *
     * @param activity to start the service from
     * @see #onHoverMenuLaunched(Intent, HoverView)
     */
    public static Intent showFloatingMenu(Activity activity) {
        Intent intent = new Intent(activity, UnisHoverMenuService.class);
        activity.startService(intent);
        return intent;
    }

    /**
     * Stops this service.
     *
     * @param context any Context instance
     * @param intent  returned from {@link #showFloatingMenu(Activity)}
     * @see #onDestroy()
     */
    public static void hideFloatingMenu(Context context, Intent intent) {
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole lifetime so onHideEvent can collapse the menu from
        // any content page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no HideHoverEvent reaches a hover view being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onHoverMenuLaunched(@NonNull Intent intent, @NonNull HoverView hoverView) {
        hoverView.setMenu(new HoverMultipleMenu(this));
        hoverView.collapse();
    }

    /**
     * POSTING runs on the poster's thread. Callers must post from the main thread because collapse
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onHideEvent(HideHoverEvent event) {
        getHoverView().collapse();
    }

}
