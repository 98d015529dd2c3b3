/*
 * Content provider over a one-table SQLite database of recorded exchanges. Column names come from
 * HttpTransaction, so the interceptor's inserts, this schema and the screens' reads share one set
 * of keys. Queries either list rows with the caller's selection or, for a URI ending in an id,
 * fetch that one row. Every insert, update and delete notifies TRANSACTION_URI, which is the URI
 * the list cursors watch.
 */
package com.calvora.chuck.internal.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stores the recorded HTTP exchanges in its own SQLite database. {@link #TRANSACTION_URI} lists them;
 * {@code TRANSACTION_URI/<id>} is one of them.
 */
public class ChuckContentProvider extends ContentProvider {
    /** Starts from the manifest's authority, so it is known before the provider is first created. */
    public static Uri TRANSACTION_URI = Uri.parse("content://com.calvora.uss.chuck.provider/transaction");

    /**
     * Single table holding every recorded exchange.
     */
    private static final String TABLE = "transactions";
    private SQLiteOpenHelper mHelper;

    /**
     * Runs before onCreate. It replaces the URI with the authority actually registered for this
     * provider, so later inserts and notifications use the right address.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        TRANSACTION_URI = Uri.parse("content://" + info.authority + "/transaction");
    }

    @Override
    public boolean onCreate() {
        // The database is opened lazily, on the first call to getReadableDatabase or
        // getWritableDatabase.
        mHelper = new SQLiteOpenHelper(getContext(), "chuck.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id autoincrements from 1. Integer columns hold the date, duration, sizes and
                // status code, and the rest are text.
                db.execSQL("CREATE TABLE " + TABLE + " (" + HttpTransaction.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + HttpTransaction.REQUEST_DATE + " INTEGER, " + HttpTransaction.TOOK_MS + " INTEGER, "
                        + HttpTransaction.METHOD + " TEXT, " + HttpTransaction.URL + " TEXT, "
                        + HttpTransaction.PATH + " TEXT, " + HttpTransaction.PROTOCOL + " TEXT, "
                        + HttpTransaction.REQUEST_HEADERS + " TEXT, " + HttpTransaction.REQUEST_BODY + " TEXT, "
                        + HttpTransaction.REQUEST_CONTENT_LENGTH + " INTEGER, " + HttpTransaction.RESPONSE_CODE + " INTEGER, "
                        + HttpTransaction.RESPONSE_MESSAGE + " TEXT, " + HttpTransaction.RESPONSE_HEADERS + " TEXT, "
                        + HttpTransaction.RESPONSE_BODY + " TEXT, " + HttpTransaction.RESPONSE_CONTENT_LENGTH + " INTEGER, "
                        + HttpTransaction.ERROR + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        if (uri.getPathSegments().size() > 1) {
            cursor = mHelper.getReadableDatabase().query(TABLE, projection, HttpTransaction.ID + "=?",
                    new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        } else {
            cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Lets the cursor's observers hear the notifyChange calls made by insert, update and
        // delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // Announces every insert on the list URI so open list cursors can refresh.
        getContext().getContentResolver().notifyChange(TRANSACTION_URI, null);
        return ContentUris.withAppendedId(TRANSACTION_URI, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // The URI is not consulted. The selection applies across the whole table.
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(TRANSACTION_URI, null);
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Like update, this ignores the URI. A null selection deletes every row.
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(TRANSACTION_URI, null);
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
