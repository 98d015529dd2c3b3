/*
 * Carries no data: an instance has no fields, so its class is the signal.
 */
package com.calvora.uss.events;

public class CheckMoreEvent {
}
