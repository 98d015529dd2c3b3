package com.garroto.vmssdk.Model;

import java.io.Serializable;

/** Stand-in for the vendor SDK's channel (camera) model, built by {@link com.garroto.vmssdk.VmsStandIn}. */
public class Channel implements Serializable {
    private String puid;
    private int index;
    private String name;
    private String gaCode;
    private int modelType;
    private int channelType;
    private String figId = "0";
    private int onlineFlag;
    private Resource[] resources;
    private String favoCode;
    private int isFavorite;

    private Channel() {
    }

    public Channel(String puid, int index, String name, String gaCode, int modelType, int channelType,
                   String figId, int onlineFlag, Resource[] resources, String favoCode) {
        this.puid = puid;
        this.index = index;
        this.name = name;
        this.gaCode = gaCode;
        this.modelType = modelType;
        this.channelType = channelType;
        this.figId = figId;
        this.onlineFlag = onlineFlag;
        this.resources = resources;
        this.favoCode = favoCode;
    }

    public String getPuid() {
        return puid;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getGaCode() {
        return gaCode;
    }

    public int getModelType() {
        return modelType;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getFigId() {
        return figId;
    }

    public int getOnlineFlag() {
        return onlineFlag;
    }

    /** Null unless the channel came from a detail query. */
    public Resource[] getResources() {
        return resources;
    }

    public String getFavoCode() {
        return favoCode;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
