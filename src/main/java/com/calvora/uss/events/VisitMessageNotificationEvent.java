/*
 * Carries no data; receivers can only tell it apart by its type.
 */
package com.calvora.uss.events;

public class VisitMessageNotificationEvent {
}
