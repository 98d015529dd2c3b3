/*
 * Empty marker class whose type alone tells receivers what happened.
 */
package com.calvora.uss.events;

public class VisitorListRefreshEvent {
}
