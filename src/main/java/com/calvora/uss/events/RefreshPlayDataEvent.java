/*
 * Empty marker class; receivers can only tell it apart by its type.
 */
package com.calvora.uss.events;

public class RefreshPlayDataEvent {
}
