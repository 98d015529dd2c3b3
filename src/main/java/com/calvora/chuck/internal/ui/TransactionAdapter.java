/*
 * RecyclerView adapter over a cursor of recorded exchanges. It owns the current cursor and closes
 * the previous one on each swapCursor. Each bind moves the cursor to the row and copies it into an
 * HttpTransaction, which fills the row views and is captured by the click listener. The visible
 * count is the cursor's row count, capped at the limit given to the constructor.
 */
package com.calvora.chuck.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.R;
import com.calvora.chuck.internal.data.HttpTransaction;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rows of recorded HTTP exchanges from a cursor: method, path, status and time.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    /**
     * Receives the copied exchange of the tapped row.
     */
    public interface OnTransactionClickListener {
        void onTransactionClick(HttpTransaction transaction);
    }

    /**
     * Time of day only. The list rows leave out the date.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final Context mContext;
    private final OnTransactionClickListener mListener;
    /**
     * Upper bound on the rows shown. The cursor may hold more.
     */
    private final int mMaxCount;
    /**
     * Owned by the adapter, which closes it when it is replaced. It is null until the first swap
     * and after swapCursor(null).
     */
    private Cursor mCursor;

    /**
     * @param maxCount rows shown at most: the first ones of the cursor
     */
    public TransactionAdapter(Context context, OnTransactionClickListener listener, int maxCount) {
        mContext = context;
        mListener = listener;
        mMaxCount = maxCount;
    }

    /** Shows the new cursor's rows and closes the old cursor. */
    public void swapCursor(Cursor cursor) {
        // Passing the same cursor again does not close it. Passing null closes the current cursor
        // and empties the list.
        if (mCursor != null && mCursor != cursor) {
            mCursor.close();
        }
        mCursor = cursor;
        // Full refresh, because the new cursor may differ in every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chuck_list_item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cursor is shared, so it is moved for each bind. The row is copied right away, before
        // anything else moves it.
        mCursor.moveToPosition(position);
        HttpTransaction transaction = new HttpTransaction(mCursor);
        String code = transaction.get(HttpTransaction.RESPONSE_CODE);
        // A row without a response code is a failed exchange and shows "ERR".
        holder.tvStatus.setText(code != null ? code : "ERR");
        holder.tvPath.setText(transaction.get(HttpTransaction.METHOD) + " " + transaction.get(HttpTransaction.PATH));
        // Request time plus duration, for example "14:03:22  120 ms".
        holder.tvTime.setText(mTimeFormat.format(Long.parseLong(transaction.get(HttpTransaction.REQUEST_DATE)))
                + "  " + transaction.get(HttpTransaction.TOOK_MS) + " ms");
        // The listener gets the copy made for this bind, so it stays correct after the cursor
        // moves to other rows.
        holder.itemView.setOnClickListener(v -> mListener.onTransactionClick(transaction));
    }

    @Override
    public int getItemCount() {
        // The smaller of the row count and the cap. For example, 40 rows with a cap of 10 shows
        // 10. No cursor shows 0.
        return mCursor == null ? 0 : Math.min(mCursor.getCount(), mMaxCount);
    }

    /**
     * Looks up the three text views once per inflated row view, for reuse on later binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvStatus;
        final TextView tvPath;
        final TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.chuck_tv_status);
            tvPath = itemView.findViewById(R.id.chuck_tv_path);
            tvTime = itemView.findViewById(R.id.chuck_tv_time);
        }
    }
}
