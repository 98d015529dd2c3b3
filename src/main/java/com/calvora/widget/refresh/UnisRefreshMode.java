/*
 * Refresh modes, each holding a fixed integer code read through getIntValue; getDefault returns
 * PULL_FROM_START.
 */
package com.calvora.widget.refresh;

public enum UnisRefreshMode {
    DISABLED(0x0),
    PULL_FROM_START(0x1),
    MANUAL_REFRESH_ONLY(0x4);

    private int mIntValue;

    UnisRefreshMode(int intValue) {
        this.mIntValue = intValue;
    }

    public static UnisRefreshMode getDefault() {
        return PULL_FROM_START;
    }

    public int getIntValue() {
        return mIntValue;
    }
}
