/*
 * Detail screen for one recorded exchange. start puts the row id in the intent, and onCreate
 * queries the provider's single-row URI and hands the row to HttpTransaction. format then builds a
 * single text block from it: summary lines, then request headers and body, then response headers
 * and body.
 */
package com.calvora.chuck.internal.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvora.chuck.R;
import com.calvora.chuck.internal.data.ChuckContentProvider;
import com.calvora.chuck.internal.data.HttpTransaction;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One recorded HTTP exchange: overview, then request and response headers and bodies.
 */
public class TransactionActivity extends AppCompatActivity {
    /**
     * Intent extra carrying the row's _id.
     */
    private static final String EXTRA_TRANSACTION_ID = "transaction_id";

    public static void start(Context context, long transactionId) {
        Intent intent = new Intent(context, TransactionActivity.class);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        // Starting an activity from a context that is not an Activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chuck_activity_transaction);
        // Falls back to 0 when the extra is missing. AUTOINCREMENT ids start at 1, so 0 matches no
        // row and the text view stays empty.
        long id = getIntent().getLongExtra(EXTRA_TRANSACTION_ID, 0);
        // An id appended to the list URI makes the provider take its single-row branch.
        Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(ChuckContentProvider.TRANSACTION_URI, id),
                null, null, null, null);
        if (cursor != null) {
            // False when the id matches no row. The screen then shows only its layout.
            if (cursor.moveToFirst()) {
                ((TextView) findViewById(R.id.chuck_tv_transaction)).setText(format(new HttpTransaction(cursor)));
            }
            // The row has already been copied into HttpTransaction, so the cursor is no longer
            // needed.
            cursor.close();
        }
    }

    private static String format(HttpTransaction t) {
        // REQUEST_DATE holds epoch milliseconds from the interceptor. It is shown in the device's
        // locale and time zone, for example 2024-01-01 12:00:00.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Long.parseLong(t.get(HttpTransaction.REQUEST_DATE)));
        StringBuilder sb = new StringBuilder()
                .append(t.get(HttpTransaction.METHOD)).append(' ').append(t.get(HttpTransaction.PATH))
                .append("\n\nURL: ").append(t.get(HttpTransaction.URL))
                .append("\nStatus: ").append(t.get(HttpTransaction.RESPONSE_CODE) == null ? "-"
                        : t.get(HttpTransaction.RESPONSE_CODE) + " " + t.get(HttpTransaction.RESPONSE_MESSAGE))
                .append("\nProtocol: ").append(t.get(HttpTransaction.PROTOCOL))
                .append("\nRequest time: ").append(date)
                .append("\nDuration: ").append(t.get(HttpTransaction.TOOK_MS)).append(" ms")
                .append("\nRequest size: ").append(t.get(HttpTransaction.REQUEST_CONTENT_LENGTH)).append(" B")
                .append("\nResponse size: ").append(t.get(HttpTransaction.RESPONSE_CONTENT_LENGTH)).append(" B");
        // Only failed exchanges carry ERROR, so only they get this line.
        if (t.get(HttpTransaction.ERROR) != null) {
            sb.append("\nError: ").append(t.get(HttpTransaction.ERROR));
        }
        // Absent bodies become empty text, so an exchange without a body still gets its section
        // headings.
        return sb.append("\n\n---- Request ----\n").append(t.get(HttpTransaction.REQUEST_HEADERS))
                .append('\n').append(t.get(HttpTransaction.REQUEST_BODY) == null ? "" : t.get(HttpTransaction.REQUEST_BODY))
                .append("\n\n---- Response ----\n").append(t.get(HttpTransaction.RESPONSE_HEADERS))
                .append('\n').append(t.get(HttpTransaction.RESPONSE_BODY) == null ? "" : t.get(HttpTransaction.RESPONSE_BODY))
                .toString();
    }
}
