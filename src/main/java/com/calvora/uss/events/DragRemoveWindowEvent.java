/*
 * Field-less marker class; receivers tell it apart only by its type.
 */
package com.calvora.uss.events;

public class DragRemoveWindowEvent {
}
