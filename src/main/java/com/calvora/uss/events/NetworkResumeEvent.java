/*
 * Carries nothing beyond its type; the class has no fields or methods.
 */
package com.calvora.uss.events;

public class NetworkResumeEvent {
}
