/*
 * Empty marker class; its type alone tells receivers what happened.
 */
package com.calvora.uss.events;

public class ScreenKeepOffEvent {
}
