/*
 * Carries one int stream type, 0 until set; PlayStatusHelper posts it with the first restored
 * window's type.
 */
package com.calvora.uss.events;

public class RefreshStreamEvent {


    private int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
