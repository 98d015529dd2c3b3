/*
 * Holds one shared SkinManager, reached through getInstance, that keeps a recreate flag and reads
 * the primary color from an activity's current theme.
 */
package com.calvora.uss.ui.more.settings.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import com.calvora.uss.R;

/**
 * 描述：皮肤管理
 */


public class SkinManager {
    private boolean isRecreate;

    public static SkinManager getInstance(){
        return SkinManagerHolder.instance;
    }

    public boolean isRecreate() {
        return isRecreate;
    }

    public void setRecreate(boolean recreate) {
        isRecreate = recreate;
    }

    public int getColorPrimary(Activity context){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true resolves references, so data holds the final color value rather than a
        // reference id.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static final class SkinManagerHolder {
        private static SkinManager instance = new SkinManager();

        private SkinManagerHolder() {}
    }
}
