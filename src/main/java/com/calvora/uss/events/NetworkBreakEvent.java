/*
 * Marker class with no data; its type alone tells receivers what happened.
 */
package com.calvora.uss.events;

public class NetworkBreakEvent {
}
