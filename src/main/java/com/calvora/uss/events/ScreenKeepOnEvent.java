/*
 * Marker class with no fields; its class is the whole message.
 */
package com.calvora.uss.events;

public class ScreenKeepOnEvent {
}
