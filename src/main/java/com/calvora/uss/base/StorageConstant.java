/*
 * Preference keys used by PrefUtil, plus file paths under the external storage root. ROOT and the
 * paths built on it are computed once, when the class first loads.
 */
package com.calvora.uss.base;

import android.os.Environment;

/**
 * Class Content: 存储路径相关
 */

public class StorageConstant {
    public static final String TOKEN_KEY = "token_key";
    public static final String VERSION_KEY = "version_key";
    public static final String LEVEL_KEY = "level_key";

    public static final String CAR_TYPE_KEY = "car_type_key";
    /**
     * Color data has its own key even though PrefUtil parses it with the same bean class as car
     * types.
     */
    public static final String CAR_COLOR_KEY = "car_color_key";
    //是否是新网
    public static final boolean isNewNet = false;

    //根目录
    public static final String ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/calvora/comprotection/";
    //图片文件路径
    public static final String IMAGE_DIR = ROOT + "image/";
    //视频文件路径
    public static final String VIDEO_DIR = ROOT + "video/";

}
