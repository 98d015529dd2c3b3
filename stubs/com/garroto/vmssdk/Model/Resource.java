package com.garroto.vmssdk.Model;

import java.io.Serializable;

/** Stand-in for the vendor SDK's channel resource: type "IV" (video), "PTZ", "OA" (audio out) or "SG" (device storage). */
public class Resource implements Serializable {
    private String puid;
    private int index;
    private String type;

    public Resource(String puid, int index, String type) {
        this.puid = puid;
        this.index = index;
        this.type = type;
    }

    public String getPuid() {
        return puid;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }
}
