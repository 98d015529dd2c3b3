/*
 * Reads and writes one boolean flag, the dialog's no-notice choice, in a private preferences file.
 * The flag reads false until it is saved. commit writes synchronously, so a later getNoticeData
 * call on any instance sees the new value.
 */
package com.calvora.unishover.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class UnisHoverSpHelper {
    private static final String FILE_NAME = "hover_data";
    private static final String NOTICE_KEY = "hover_notice_key";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public UnisHoverSpHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public void saveNoticeData(boolean flag) {
        mEditor.putBoolean(NOTICE_KEY, flag);
        mEditor.commit();
    }

    public boolean getNoticeData() {
        return mSharedPreferences.getBoolean(NOTICE_KEY, false);
    }
}
