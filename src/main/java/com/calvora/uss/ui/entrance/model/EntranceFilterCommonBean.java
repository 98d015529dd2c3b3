/*
 * Key/value pair that implements Parcelable, so lists of filter options can travel through intent
 * extras, such as the list the filter chooser reads.
 */
package com.calvora.uss.ui.entrance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EntranceFilterCommonBean implements Parcelable {

    private String key;
    private String value;

    public EntranceFilterCommonBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Reads value before key, the same order writeToParcel writes them. Changing the order in only
     * one place would swap the two fields after a round trip.
     */
    private EntranceFilterCommonBean(Parcel in) {
        value = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this CREATOR so calls such as getParcelableArrayList can rebuild each item
     * through the private Parcel constructor.
     */
    public static final Creator<EntranceFilterCommonBean> CREATOR = new Creator<EntranceFilterCommonBean>() {
        @Override
        public EntranceFilterCommonBean createFromParcel(Parcel in) {
            return new EntranceFilterCommonBean(in);
        }

        @Override
        public EntranceFilterCommonBean[] newArray(int size) {
            return new EntranceFilterCommonBean[size];
        }
    };
}
