package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.response.Response;

import java.util.List;

/**
 * The channels of one device, in channel order.
 */
public class GetCodeChannelsResponse extends Response {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * camera_id : 通道国标码
         */
        private String camera_id;

        public String getCamera_id() {
            return camera_id;
        }
    }
}
