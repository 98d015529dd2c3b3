/*
 * Holds one typed page of organisation records, each row carrying only its org_index, with the
 * paging fields inherited from ListResponse.
 */
package com.calvora.uss.ui.entrance.model;

import com.calvora.uss.net.response.ListResponse;

/**
 * One page of organisations (departments, type 1).
 */
public class EntranceDepartmentResponse extends ListResponse<EntranceDepartmentResponse.DataBean> {

    public static class DataBean {

        private String org_index;

        public String getOrg_index() {
            return org_index;
        }
    }
}
