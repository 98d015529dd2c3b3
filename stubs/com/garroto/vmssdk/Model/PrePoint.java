package com.garroto.vmssdk.Model;

/** Stand-in for the vendor SDK's PTZ preset: code and name. */
public class PrePoint {
    private int nPointCode;
    private String szPointName;

    public int getnPointCode() {
        return nPointCode;
    }

    public void setnPointCode(int nPointCode) {
        this.nPointCode = nPointCode;
    }

    public String getSzPointName() {
        return szPointName;
    }

    public void setSzPointName(String szPointName) {
        this.szPointName = szPointName;
    }
}
