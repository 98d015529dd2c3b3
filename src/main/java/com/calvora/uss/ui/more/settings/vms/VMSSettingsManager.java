/*
 * Lazy-holder singleton holding an in-memory capture mode that starts at 1. getInstance returns
 * the single instance created when the nested holder class initialises.
 */
package com.calvora.uss.ui.more.settings.vms;

public class VMSSettingsManager {

    public static VMSSettingsManager getInstance(){
        return VMSSettingsManagerHolder.instance;
    }
    
    public static final class VMSSettingsManagerHolder{
        private static VMSSettingsManager instance = new VMSSettingsManager();

        private VMSSettingsManagerHolder(){

        }
    }

    private int captureMode = 1;

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }
}
