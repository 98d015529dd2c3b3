/*
 * Empty marker class; no fields, so the class itself is the signal.
 */
package com.calvora.uss.events;

public class LoginOutEvent {
}
