/*
 * Defines an empty class, so an instance carries nothing beyond its type.
 */
package com.calvora.uss.ui.oneMac.event;

public class ChangeUrlEvent {
}
