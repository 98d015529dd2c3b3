package com.calvora.hover;

import android.view.View;

/**
 * The screen a {@link HoverMenu.Section} shows while the {@link HoverView} is expanded on it.
 */
public interface Content {

    View getView();

    void onShown();

    void onHidden();

    /** True when the content fills the screen below the tabs. */
    boolean isFullscreen();
}
