/*
 * Read-only view of one recorded exchange. The public constants are the column names shared by the
 * interceptor, the provider's schema and the screens. The constructor copies the cursor's current
 * row into its own ContentValues, so the object stays valid after the cursor moves or closes.
 */
package com.calvora.chuck.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * One recorded HTTP exchange, read from a row of {@link ChuckContentProvider}.
 */
public class HttpTransaction {
    /**
     * Primary key column. Row URIs append its value.
     */
    public static final String ID = "_id";
    public static final String REQUEST_DATE = "requestDate";
    public static final String TOOK_MS = "tookMs";
    public static final String METHOD = "method";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String PROTOCOL = "protocol";
    public static final String REQUEST_HEADERS = "requestHeaders";
    public static final String REQUEST_BODY = "requestBody";
    public static final String REQUEST_CONTENT_LENGTH = "requestContentLength";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String RESPONSE_MESSAGE = "responseMessage";
    public static final String RESPONSE_HEADERS = "responseHeaders";
    public static final String RESPONSE_BODY = "responseBody";
    public static final String RESPONSE_CONTENT_LENGTH = "responseContentLength";
    public static final String ERROR = "error";

    /**
     * Private copy of one row, filled once in the constructor.
     */
    private final ContentValues mValues = new ContentValues();

    /** Copies the cursor's current row. */
    public HttpTransaction(Cursor cursor) {
        // The cursor must already sit on a row. Only that row is copied.
        DatabaseUtils.cursorRowToContentValues(cursor, mValues);
    }

    public long getId() {
        // Unboxes the row's _id, which every full-row query returns as the primary key.
        return mValues.getAsLong(ID);
    }

    /** The column's value as text, null when unset. */
    public String get(String column) {
        // Returns null for a column missing from the copy or holding SQL NULL. This is how screens
        // tell failed exchanges, which have no response code, from completed ones.
        return mValues.getAsString(column);
    }
}
