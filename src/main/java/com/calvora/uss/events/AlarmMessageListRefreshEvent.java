/*
 * Empty marker class; only its type, not any data, tells receivers what happened.
 */
package com.calvora.uss.events;

public class AlarmMessageListRefreshEvent {
}
