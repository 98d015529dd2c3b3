package com.calvora.uss.ui.user.model;

import java.util.List;

/**
 * The API level of each platform module ("app-ams", "app-egs", ...), from the version query.
 */
public class VersionBean {

    private List<VersionInfo> data;

    public List<VersionInfo> getData() {
        return data;
    }

    public static class VersionInfo {

        private String code;
        private int level;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
