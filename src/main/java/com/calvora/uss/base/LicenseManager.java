/*
 * Holds five process-wide deployment flags, one per sensing module, behind plain getters and
 * setters. Every flag starts false until it is set. The instance is created when getInstance first
 * touches LicenseManagerHolder, through the holder-class idiom.
 */
package com.calvora.uss.base;

/**
 * Describe: 感知模块授权管理
 */
public class LicenseManager {

    //视频监控
    private boolean isDeployVMS;
    //综合门禁
    private boolean isDeployEGS;
    //车辆
    private boolean isDeployCAR;
    //物联感知
    private boolean isDeployAMS;
    //告警管理
    private boolean isDeployILS;

    //---------------单例SingleTon---------------
    public static final class LicenseManagerHolder {
        /**
         * The JVM runs the holder's class initialization once, so even concurrent first calls to
         * getInstance get the same object.
         */
        private static LicenseManager instance = new LicenseManager();

        private LicenseManagerHolder() {
        }
    }

    public static LicenseManager getInstance() {
        return LicenseManagerHolder.instance;
    }

    public boolean isDeployVMS() {
        return isDeployVMS;
    }

    public void setDeployVMS(boolean deployVMS) {
        isDeployVMS = deployVMS;
    }

    public boolean isDeployEGS() {
        return isDeployEGS;
    }

    public void setDeployEGS(boolean deployEGS) {
        isDeployEGS = deployEGS;
    }

    public boolean isDeployCAR() {
        return isDeployCAR;
    }

    public void setDeployCAR(boolean deployCAR) {
        isDeployCAR = deployCAR;
    }

    public boolean isDeployAMS() {
        return isDeployAMS;
    }

    public void setDeployAMS(boolean deployAMS) {
        isDeployAMS = deployAMS;
    }

    public boolean isDeployILS() {
        return isDeployILS;
    }

    public void setDeployILS(boolean deployILS) {
        isDeployILS = deployILS;
    }
}
