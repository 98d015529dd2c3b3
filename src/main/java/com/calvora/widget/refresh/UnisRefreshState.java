/*
 * Refresh states, each holding an integer code that getIntValue exposes only inside this package;
 * getDefault returns RESET as the starting state.
 */
package com.calvora.widget.refresh;

public enum UnisRefreshState {
    RESET(0x0),
    PULL_TO_REFRESH(0x1),
    RELEASE_TO_REFRESH(0x2),
    REFRESHING(0x8),
    MANUAL_REFRESHING(0x9),
    OVER_SCROLLING(0x10);


    private int mIntValue;

    UnisRefreshState(int intValue) {
        mIntValue = intValue;
    }

    int getIntValue() {
        return mIntValue;
    }

    public static UnisRefreshState getDefault() {
        return RESET;
    }
}
