/*
 * Screen listing all recorded exchanges. onCreate builds a RecyclerView with a TransactionAdapter
 * that has no effective row limit. Each onResume queries the provider again, newest first, and
 * swaps the result in, and onDestroy swaps in null so the last cursor is closed. Tapping a row
 * starts TransactionActivity with that row's id.
 */
package com.calvora.chuck.internal.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.R;
import com.calvora.chuck.internal.data.ChuckContentProvider;
import com.calvora.chuck.internal.data.HttpTransaction;

/**
 * All recorded HTTP exchanges, newest first; a tap opens {@link TransactionActivity}.
 */
public class TransactionListActivity extends AppCompatActivity {
    /**
     * Created in onCreate. Later calls in the lifecycle rely on it existing.
     */
    private TransactionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chuck_activity_transaction_list);
        RecyclerView recyclerView = findViewById(R.id.chuck_rv_transactions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Integer.MAX_VALUE lifts the adapter's cap, so every row shows. A tap passes the copied
        // row's _id to the detail screen.
        mAdapter = new TransactionAdapter(this, transaction -> TransactionActivity.start(this, transaction.getId()),
                Integer.MAX_VALUE);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again each time the screen returns to the front, so exchanges recorded meanwhile
        // appear. The adapter closes the previous cursor.
        mAdapter.swapCursor(getContentResolver().query(ChuckContentProvider.TRANSACTION_URI, null, null, null,
                HttpTransaction.REQUEST_DATE + " DESC"));
    }

    @Override
    protected void onDestroy() {
        // Swapping in null closes the last cursor before the activity goes away.
        mAdapter.swapCursor(null);
        super.onDestroy();
    }
}
