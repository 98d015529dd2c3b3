/*
 * Response payload for a door's status, giving it both as an int code and as display text, on top
 * of the shared Response fields.
 */
package com.calvora.uss.ui.entrance.model;

import com.calvora.framework.net.response.Response;

public class EntranceDoorStatusResponse extends Response {
    private String doorStatusStr;
    private int doorStatus;

    public String getDoorStatusStr() {
        return doorStatusStr;
    }

    public void setDoorStatusStr(String doorStatusStr) {
        this.doorStatusStr = doorStatusStr;
    }

    public int getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(int doorStatus) {
        this.doorStatus = doorStatus;
    }
}
