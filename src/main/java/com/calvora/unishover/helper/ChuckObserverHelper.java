/*
 * Reacts to each content change it is registered for by querying the transaction table with the
 * newest rows first. It then passes the resulting Cursor to the Handler as Message.obj. Nothing
 * here closes that cursor, so the message receiver owns it.
 */
package com.calvora.unishover.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calvora.chuck.internal.data.ChuckContentProvider;

import java.util.ArrayList;

public class ChuckObserverHelper extends ContentObserver {

    private Context mContext;
    private Handler mHandler;

    public ChuckObserverHelper(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The handler was passed to super, so onChange, and with it this query, runs on the
        // handler's thread.
        Cursor cursor = queryDatas();
        Message message = new Message();
        message.obj = cursor;
        mHandler.sendMessage(message);
    }

    public Cursor queryDatas() {
        Cursor cursor = null;
        String order = "requestDate" + " DESC";
        Uri uri = ChuckContentProvider.TRANSACTION_URI;
        String[] columns = new ArrayList<String>().toArray(new String[0]);
        // A null projection returns all columns. If query returns null, null is sent as the
        // message object.
        cursor = mContext.getContentResolver().query(uri, null, null, null, order);
        return cursor;
    }
}
