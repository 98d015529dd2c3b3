/*
 * Finds a display text for a vehicle type or colour code in lists read from PrefUtil. Each entry
 * is matched on its code or its key, and the text is taken from value or name depending on the
 * level LevelUtil reports for "app-ams". Both methods share this logic. They return an empty
 * string for an empty code, a null or empty list, or no match.
 */
package com.calvora.uss.utils;

import android.text.TextUtils;

import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.ui.message.model.CarTypeBean;

import java.util.List;

public class CarTypeUtil {


    public static String getCarTypeName(String code) {
        if (TextUtils.isEmpty(code)){
            return "";
        }
        List<CarTypeBean.CarTypeInfo> carTypeInfos = PrefUtil.getCarName();
        int level = LevelUtil.getLevelInfo("app-ams");
        if(null != carTypeInfos && carTypeInfos.size() > 0) {
            for(CarTypeBean.CarTypeInfo carTypeInfo : carTypeInfos) {
                if(code.equals(carTypeInfo.getCode()) || code.equals(carTypeInfo.getKey())) {
                    // Level 1 and any level below 1 give the value, while levels 2 and above give
                    // the name; the first matching entry wins.
                    if(level == 1) {
                        return carTypeInfo.getValue();
                    }

                    if(level >= 2) {
                        return carTypeInfo.getName();
                    }

                    return carTypeInfo.getValue();
                }
            }
        }
        return "";
    }

    public static String getCarColorName(String code) {
        if (TextUtils.isEmpty(code)){
            return "";
        }
        List<CarTypeBean.CarTypeInfo> carTypeInfos = PrefUtil.getCarColorName();
        int level = LevelUtil.getLevelInfo("app-ams");
        if(null != carTypeInfos && carTypeInfos.size() > 0) {
            for(CarTypeBean.CarTypeInfo carTypeInfo : carTypeInfos) {
                if(code.equals(carTypeInfo.getCode()) || code.equals(carTypeInfo.getKey())) {
                    if(level == 1) {
                        return carTypeInfo.getValue();
                    }

                    if(level >= 2) {
                        return carTypeInfo.getName();
                    }

                    return carTypeInfo.getValue();
                }
            }
        }
        return "";
    }

}
