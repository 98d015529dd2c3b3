package com.calvora.uss.ui.entrance.model;

/**
 * One entry of the answer to a door-state change, one per door changed; the app only counts them.
 */
public class EntranceStatusResponse {
}
