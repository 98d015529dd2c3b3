package com.calvora.uss.ui.illegal.event;

/**
 * Filters of the recent events of one checkpoint device, kept for the whole process: the same filters as the event
 * tab's, set by its bar and filter panel, sent with each event list request.
 */
public final class SelectedIllegalEventParamsManager extends IllegalEventParamsManager {

    private SelectedIllegalEventParamsManager() {
    }

    public static SelectedIllegalEventParamsManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static SelectedIllegalEventParamsManager INSTANCE = new SelectedIllegalEventParamsManager();
    }
}
