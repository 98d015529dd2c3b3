/*
 * Starts a floating menu service when the app becomes visible and hides it once the app leaves the
 * foreground, keeping the returned intent as the marker that the menu is shown. Outside debug mode
 * nothing is started, the intent stays null and the hide branch never runs.
 */
package com.calvora.framework.ui;

import android.app.Activity;
import android.content.Intent;

import com.calvora.unishover.UnisHoverMenuService;

public class HoverActivityLifecycleHandler extends ActivityLifecycleHandler {
    private boolean isDebug =  false;
    private Intent mUnisHoverIntent;//类似单例的作用，一个app只有一个悬浮按钮

    public HoverActivityLifecycleHandler(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Calling super first makes the counters already include this stop before the foreground
        // check.
        super.onActivityStopped(activity);
        if (!isAppInForeground() && mUnisHoverIntent != null) {
            // 当app从front改为back的时候，关闭悬浮窗
            UnisHoverMenuService.hideFloatingMenu(activity, mUnisHoverIntent);
            //从front到back，重置flag
            mUnisHoverIntent = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Calling super first counts this start, so the first started activity already makes the
        // app visible.
        super.onActivityStarted(activity);
        // 当app在可见的情况下，显示悬浮窗。
        if (isAppVisible() && mUnisHoverIntent == null) {
            initHoverService(activity);
        }
    }

    private void initHoverService(Activity activity) {
        // 启动悬浮窗
        if (isDebug){
            mUnisHoverIntent = UnisHoverMenuService.checkShowFloatingMenu(activity, 0);
        }
    }
}
