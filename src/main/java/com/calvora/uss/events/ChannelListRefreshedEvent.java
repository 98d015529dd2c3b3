/*
 * Marker class with no fields or methods; receivers can only tell it apart by its type.
 */
package com.calvora.uss.events;

public class ChannelListRefreshedEvent {
}
