/*
 * Answer holding, under data, the list of folders and a flat list of collected channels. Each
 * folder gives its tree code, and each channel gives its id and device code.
 */
package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.response.Response;

import java.util.List;

/**
 * The user's favourite folders of one type and the channels collected in them.
 */
public class GetCollectionsResponse extends Response {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CatalogListBean> catalog_list;
        /**
         * Channels sit in their own list, not under their folders.
         */
        private List<ChannelListBean> channel_list;

        public List<CatalogListBean> getCatalog_list() {
            return catalog_list;
        }

        public List<ChannelListBean> getChannel_list() {
            return channel_list;
        }

        public static class CatalogListBean {

            /**
             * tree_code : 收藏夹ID
             */
            private String tree_code;

            /**
             * This is the same kind of code that AddCateLogResponse returns for a newly created
             * folder.
             */
            public String getTree_code() {
                return tree_code;
            }
        }

        public static class ChannelListBean {

            private String id;
            private String device_code;

            public String getId() {
                return id;
            }

            public String getDevice_code() {
                return device_code;
            }
        }
    }
}
