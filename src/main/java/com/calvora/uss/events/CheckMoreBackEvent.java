/*
 * Empty marker class; its type alone is the whole message it carries.
 */
package com.calvora.uss.events;

public class CheckMoreBackEvent {
}
