package com.calvora.uss.database.keyword;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A channel search keyword kept in the history (table channel_keyword); the newest has the highest id.
 */
@Entity(tableName = "channel_keyword")
public class Keyword {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String content;

    public Keyword(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }
}
