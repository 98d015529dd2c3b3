/*
 * Creates whisper.db, whose single error table holds crash records: an autoincrement id, summary,
 * details, an uploaded flag and a time. The schema is version 1 and onUpgrade does nothing.
 */
package com.calvora.whisper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_ERROR = "error";
    private static final String DB_NAME = "whisper.db";
    private static final int DB_VERSION = 1;

    /**
     * ErrorDao.queryList reads columns by position 0 to 4, so this column order must stay in step
     * with it.
     */
    private static final String CREATE_TABLE_ERROR = "CREATE TABLE " + TABLE_ERROR + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "summary VARCHAR(255) NOT NULL," +
            "details TEXT NOT NULL," +
            "uploaded INTEGER NOT NULL," +
            "time INTEGER NOT NULL" + ")";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ERROR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
