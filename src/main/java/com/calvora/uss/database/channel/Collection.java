/*
 * Room row of channel_collection. Each getter and setter pair maps one column, and the non-null id
 * is the primary key that insert replaces on and delete matches on.
 */
package com.calvora.uss.database.channel;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A channel kept as a local favourite (table channel_collection); the id is "puid-index".
 */
@Entity(tableName = "channel_collection")
public class Collection {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String puid;
    private int index;
    private String name;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
