/*
 * Lists stored error records and opens one in ErrorDetailsActivity when tapped. onCreate sets up
 * the RecyclerView, builds an ErrorDao over a DatabaseHelper and calls loadData, which queries the
 * DAO and either installs an adapter or shows the empty label. Each row's view carries its record
 * as a tag set while binding. A tap reads that tag back and starts the details screen for a
 * result. When that screen returns RESULT_OK, the list is queried again.
 */
package com.calvora.whisper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.whisper.R;
import com.calvora.whisper.database.DatabaseHelper;
import com.calvora.whisper.database.ErrorDao;
import com.calvora.whisper.model.Error;
import com.calvora.whisper.model.ErrorLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ErrorListActivity extends AppCompatActivity {
    /**
     * Request code that ties a result in onActivityResult back to the details screen started from
     * onItemClick.
     */
    private static final int REQUEST_DETAILS = 200;

    private RecyclerView mRvErrorList;
    private TextView mTvEmpty;
    private ErrorDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title string resource is formatted with this app's package name.
        setTitle(getString(R.string.label_error_list, getPackageName()));

        mRvErrorList = findViewById(R.id.rv_error_list);
        mTvEmpty = findViewById(R.id.tv_empty);
        mRvErrorList.setLayoutManager(new LinearLayoutManager(this));
        mRvErrorList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mDao = new ErrorDao(new DatabaseHelper(this));

        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    private void loadData() {
        // Reads the whole list synchronously on the calling thread; a fresh adapter is built on
        // each call rather than updating the old one.
        List<ErrorLog> errorList = mDao.queryList(false);
        if (errorList.size() > 0) {
            ExceptionListAdapter adapter = new ExceptionListAdapter(errorList);
            mRvErrorList.setAdapter(adapter);
        } else {
            // With no rows, any previous adapter is removed and the empty label is shown instead.
            mRvErrorList.setAdapter(null);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click target for every row; the clicked view's tag is the record that onBindViewHolder
     * stored, so a row must be bound before it can be tapped.
     */
    void onItemClick(View view) {
        Error error = (Error) view.getTag();
        Intent intentDetails = new Intent(view.getContext(), ErrorDetailsActivity.class);
        intentDetails.putExtra(ErrorDetailsActivity.EXTRA_EXCEPTION, error);
        startActivityForResult(intentDetails, REQUEST_DETAILS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled or other result leaves the current list in place.
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
            loadData();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvUploaded;
        TextView tvTime;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUploaded = itemView.findViewById(R.id.tv_uploaded);
            tvTime = itemView.findViewById(R.id.tv_time);
            // The listener is attached once per holder; the record it acts on changes with each
            // bind through the view tag.
            itemView.setOnClickListener(ErrorListActivity.this::onItemClick);
        }
    }

    public class ExceptionListAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Each adapter has its own formatter, using the same month-day-time pattern as the details
         * screen.
         */
        private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());

        private List<ErrorLog> mErrorList;

        ExceptionListAdapter(List<ErrorLog> list) {
            mErrorList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_error, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ErrorLog error = mErrorList.get(position);
            holder.tvName.setText(String.format("%s : %s", error.id, error.summary));
            // An uploaded value of 1 shows "Uploaded"; any other value sets an empty string, which
            // clears text left over from a recycled row.
            holder.tvUploaded.setText(error.uploaded == 1 ? "Uploaded" : "");
            holder.tvTime.setText(TIME_FORMAT.format(error.time));

            // Overwrites the tag on every bind so a recycled view never keeps an earlier row's
            // record.
            holder.itemView.setTag(error);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty rather than failing.
            return mErrorList == null ? 0 : mErrorList.size();
        }
    }
}
