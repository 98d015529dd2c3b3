/*
 * Static helpers that turn beans into JSON strings, store them in preferences and parse them back.
 * They cover the token, the level list, and the car type and color lists, plus a plain int
 * version. Every call passes BaseApplication.getContext, so these helpers work only after the
 * application's onCreate. getToken returns null when nothing is stored. The list readers return
 * null whenever parsing yields no bean.
 */
package com.calvora.uss.base;

import android.text.TextUtils;
import android.util.Log;

import com.calvora.uss.model.TokenBean;
import com.calvora.uss.ui.message.model.CarTypeBean;
import com.calvora.uss.ui.user.model.VersionBean;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.PreferencesUtils;

import java.util.List;

/**
 * Describe: token存取相关方法
 */
public class PrefUtil {

    public static TokenBean getToken() {
        String strToken = PreferencesUtils.getString(BaseApplication.getContext(), StorageConstant.TOKEN_KEY, "");
        // An empty or missing token returns null without ever reaching the parser.
        if (TextUtils.isEmpty(strToken)) {
            return null;
        } else {
            return GsonUtil.getInstance().gsonToBean(strToken, TokenBean.class);
        }
    }

    public static void saveToken(TokenBean tokenBean) {
        String strTokenBean = GsonUtil.getInstance().gsonToString(tokenBean);
        PreferencesUtils.saveString(BaseApplication.getContext(), StorageConstant.TOKEN_KEY, strTokenBean);
    }

    public static void saveVersion(int version) {
        PreferencesUtils.saveInt(BaseApplication.getContext(), StorageConstant.VERSION_KEY, version);
    }

    public static int getVersion() {
        // Returns 2 when no version has been saved.
        return PreferencesUtils.getInt(BaseApplication.getContext(), StorageConstant.VERSION_KEY, 2);
    }

    public static void saveLevelInfo(VersionBean versionBean) {
        String strVersionBean = GsonUtil.getInstance().gsonToString(versionBean);
        PreferencesUtils.saveString(BaseApplication.getContext(), StorageConstant.LEVEL_KEY, strVersionBean);

    }

    public static List<VersionBean.VersionInfo> getLevelInfoList() {
        List<VersionBean.VersionInfo> versionInfoList = null;
        String strVersionBean = PreferencesUtils.getString(BaseApplication.getContext(), StorageConstant.LEVEL_KEY, "");
        // Unlike getToken, this passes the empty default straight to the parser. A null bean
        // leaves the result null.
        VersionBean versionBean = GsonUtil.getInstance().gsonToBean(strVersionBean, VersionBean.class);
        if (versionBean != null) {
            versionInfoList = versionBean.getData();
        }
        return versionInfoList;
    }

    public static void saveCarlInfo(CarTypeBean carTypeBean) {
        String strCarTypeBean = GsonUtil.getInstance().gsonToString(carTypeBean);
        // Logs the full JSON at debug level before saving it.
        Log.d("lsc", "车辆类型数据 = " + strCarTypeBean);
        PreferencesUtils.saveString(BaseApplication.getContext(), StorageConstant.CAR_TYPE_KEY, strCarTypeBean);
    }

    public static List<CarTypeBean.CarTypeInfo> getCarName() {
        List<CarTypeBean.CarTypeInfo> carTypeInfoList = null;
        String strCarTypeBean = PreferencesUtils.getString(BaseApplication.getContext(), StorageConstant.CAR_TYPE_KEY, "");
        // Type and color data sit under separate keys but parse into the same CarTypeBean class.
        // This method reads its info list, and getCarColorName reads its color list.
        CarTypeBean carTypeBean = GsonUtil.getInstance().gsonToBean(strCarTypeBean, CarTypeBean.class);
        if (carTypeBean != null) {
            carTypeInfoList = carTypeBean.getInfoList();
        }
        return carTypeInfoList;
    }

    public static void saveCarColorInfo(CarTypeBean carTypeBean) {
        String strCarColorBean = GsonUtil.getInstance().gsonToString(carTypeBean);
        Log.d("lsc", "车辆颜色数据 = " + strCarColorBean);
        PreferencesUtils.saveString(BaseApplication.getContext(), StorageConstant.CAR_COLOR_KEY, strCarColorBean);
    }

    public static List<CarTypeBean.CarTypeInfo> getCarColorName() {
        List<CarTypeBean.CarTypeInfo> carColorInfo = null;
        String strCarColorBean = PreferencesUtils.getString(BaseApplication.getContext(), StorageConstant.CAR_COLOR_KEY, "");
        CarTypeBean carTypeBean = GsonUtil.getInstance().gsonToBean(strCarColorBean, CarTypeBean.class);
        if (carTypeBean != null) {
            carColorInfo = carTypeBean.getColorList();
        }
        return carColorInfo;
    }

}
