/*
 * Response of the older header-authenticated endpoint. MapInfosExtension reads only range, a JSON
 * string it parses directly into GServerInfoCenterData.
 */
package com.calvora.uss.ui.map.model;

import com.calvora.framework.net.response.Response;

public class GServerInfoResponse extends Response {
    private String area_code;
    private int link_type;
    private String range;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
