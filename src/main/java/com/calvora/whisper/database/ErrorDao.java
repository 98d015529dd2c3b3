/*
 * Inserts, lists and flags crash records in the error table through DatabaseHelper. Each method is
 * synchronized on the DAO and opens the database, does one operation and closes it. Calls on one
 * instance from the crash handler and the upload thread therefore never overlap.
 */
package com.calvora.whisper.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvora.whisper.model.Error;
import com.calvora.whisper.model.ErrorLog;

import java.util.ArrayList;
import java.util.List;

public class ErrorDao {

    private DatabaseHelper mDatabaseHelper;

    public ErrorDao(DatabaseHelper helper) {
        this.mDatabaseHelper = helper;
    }

    /**
     * Returns the new row id, or -1 when SQLite reports that the insert failed.
     */
    public synchronized long insert(Error error) {
        ContentValues values = new ContentValues();
        values.put("summary", error.summary);
        values.put("details", error.details);
        values.put("uploaded", error.uploaded);
        values.put("time", error.time);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase(); //获取数据库操作类实例

        long id = db.insert(DatabaseHelper.TABLE_ERROR, null, values);

        db.close();// 释放数据库连接
        return id;
    }

    /**
     * ids must be a comma-separated list of numeric ids, as built in Whisper.uploadRecord, because
     * the string is placed directly inside the IN list.
     */
    public synchronized void updateUploaded(String ids) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.execSQL("UPDATE " + DatabaseHelper.TABLE_ERROR + " SET uploaded = 1 WHERE id IN (" + ids + ")");
        db.close();
    }

    public synchronized List<ErrorLog> queryList(boolean unupload) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor cursor;
        if (unupload) {
            // With true, only rows whose uploaded is 0 are returned. Either way rows come newest
            // first by time.
            cursor = db.query(DatabaseHelper.TABLE_ERROR, null, "uploaded=?", new String[]{"0"}, null, null, "time DESC");
        } else {
            cursor = db.query(DatabaseHelper.TABLE_ERROR, null, null, null, null, null, "time DESC");
        }

        List<ErrorLog> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ErrorLog error = new ErrorLog();
            // The query asks for all columns, so these indexes depend on the column order in
            // CREATE_TABLE_ERROR.
            error.id = cursor.getLong(0);
            error.summary = cursor.getString(1);
            error.details = cursor.getString(2);
            error.uploaded = cursor.getInt(3);
            error.time = cursor.getLong(4);
            list.add(error);
        }
        cursor.close();
        db.close();
        return list;
    }

}
