package com.calvora.uss.utils;

import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.ui.user.model.VersionBean;

import java.util.List;

/**
 * The API level a platform module ("app-ams", "app-egs", "app-ils", ...) reported in the version
 * query at login; 0 when the platform did not report it.
 */
public class LevelUtil {

    public static int getLevelInfo(String module) {
        List<VersionBean.VersionInfo> infoList = PrefUtil.getLevelInfoList();
        if (infoList != null) {
            for (VersionBean.VersionInfo info : infoList) {
                if (module.equals(info.getCode())) {
                    return info.getLevel();
                }
            }
        }
        return 0;
    }
}
