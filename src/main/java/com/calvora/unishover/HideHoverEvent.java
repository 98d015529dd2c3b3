package com.calvora.unishover;

/**
 * @Description: consume the event to hide hover menu
 */
public class HideHoverEvent {
}
