package com.calvora.uss.ui.common.model;

import java.util.List;

/**
 * The platform licence: one entry per licensed module, with its expiry date ("yyyy-MM-dd HH:mm:ss",
 * empty for no expiry).
 */
public class ModuleQueryResponse {

    private List<AuthInfoBean> auth_info;

    public List<AuthInfoBean> getAuth_info() {
        return auth_info;
    }

    public static class AuthInfoBean {

        private String name;
        private String expiredate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpiredate() {
            return expiredate;
        }
    }
}
