package com.calvora.chuck;

import android.content.Context;
import android.content.Intent;

import com.calvora.chuck.internal.ui.TransactionListActivity;

/**
 * Entry to the HTTP inspector's screens.
 */
public class Chuck {

    private Chuck() {
    }

    /** The list of recorded HTTP exchanges; startable from any context. */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TransactionListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
