package com.calvora.uss.events;

/**
 * The app came to the foreground (true) or went to the background (false).
 */
public class AppStateEvent {

    private final boolean show;

    public AppStateEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
