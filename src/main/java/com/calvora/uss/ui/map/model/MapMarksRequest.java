/*
 * Typed form of the bounding-box mark query. Its Gson names match the keys requestIPCMarks puts
 * into its parameter map, where begin holds the south-west values and end holds the north-east
 * values.
 */
package com.calvora.uss.ui.map.model;

import com.google.gson.annotations.SerializedName;
import com.calvora.framework.net.request.Request;

public class MapMarksRequest extends Request {
    @SerializedName("begin_longitude")
    private double beginLongitude;
    @SerializedName("end_longitude")
    private double endLongitude;
    @SerializedName("begin_latitude")
    private double beginLatitude;
    @SerializedName("end_latitude")
    private double endLatitude;

    /**
     * The paging fields default to 0 and have no accessors in this class, so they serialize as 0
     * unless changed elsewhere.
     */
    @SerializedName("page_num")
    private int pageNum = 0;
    @SerializedName("page_size")
    private int pageSize = 0;

    public double getBeginLongitude() {
        return beginLongitude;
    }

    public void setBeginLongitude(double beginLongitude) {
        this.beginLongitude = beginLongitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public double getBeginLatitude() {
        return beginLatitude;
    }

    public void setBeginLatitude(double beginLatitude) {
        this.beginLatitude = beginLatitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }


}
