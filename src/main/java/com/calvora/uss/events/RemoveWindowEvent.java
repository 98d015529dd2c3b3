/*
 * Field-less marker class whose type is the only thing it carries.
 */
package com.calvora.uss.events;

public class RemoveWindowEvent {
}
