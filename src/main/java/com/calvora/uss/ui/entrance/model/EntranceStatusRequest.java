/*
 * Request payload for entrance status, holding channel numbers, a door status, a status and a list
 * of control ids on top of the shared Request fields.
 */
package com.calvora.uss.ui.entrance.model;

import com.calvora.framework.net.request.Request;

import java.util.List;

public class EntranceStatusRequest extends Request {

    /**
     * Both lists stay null until their setters are called, and the ints stay 0.
     */
    private List<String> channel_nos;
    private int door_status;
    private int status;
    private List<Integer> control_id_list;

    public List<String> getChannel_nos() {
        return channel_nos;
    }

    public void setChannel_nos(List<String> channel_nos) {
        this.channel_nos = channel_nos;
    }

    public int getDoor_status() {
        return door_status;
    }

    public void setDoor_status(int door_status) {
        this.door_status = door_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Integer> getControl_id_list() {
        return control_id_list;
    }

    public void setControl_id_list(List<Integer> control_id_list) {
        this.control_id_list = control_id_list;
    }
}
