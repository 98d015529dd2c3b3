package com.calvora.uss.ui.message.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary entries by dictionary type code, as the dictionary query answers for the type codes
 * asked: vehicle types and vehicle colours.
 */
public class CarTypeBean {

    @SerializedName("vehicle-type")
    private List<CarTypeInfo> infoList;
    @SerializedName("vehicle-color")
    private List<CarTypeInfo> colorList;

    public List<CarTypeInfo> getInfoList() {
        return infoList;
    }

    public List<CarTypeInfo> getColorList() {
        return colorList;
    }

    /**
     * One entry: matched on code or key; value is its name on the older services, name on the
     * newer ones.
     */
    public static class CarTypeInfo {

        private String code;
        private String key;
        private String value;
        private String name;

        public String getCode() {
            return code;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
