package com.garroto.vmssdk.Model;

import java.io.Serializable;

/** Stand-in for the vendor SDK's server notice (extra "notify_body" of the "com.garroto.vmssdk.notify" broadcast). */
public class ICNotify implements Serializable {
    public String szID;
    public Desc[] pstDescArray;

    /** One attribute of a notice. */
    public static class Desc implements Serializable {
        public String szAttrName;
        public String szAttrValue;
    }
}
