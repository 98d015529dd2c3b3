/*
 * Adds OS and device fields, filled from Build when the object is constructed, plus app and device
 * ids that Whisper sets just before upload. ErrorDao stores none of these fields.
 */
package com.calvora.whisper.model;

import android.os.Build;

public class ErrorLog extends Error {

    public String SystemName;
    public String SystemVersion;
    public String DeviceBrand;
    public String DeviceModel;
    public String DeviceId;
    public String AppId;
    public String AppVersion;
    public String AppChannel;

    public ErrorLog() {
        SystemName = "android";
        SystemVersion = Build.VERSION.RELEASE;
        DeviceBrand = Build.BRAND;
        DeviceModel = Build.MODEL;
    }

}
