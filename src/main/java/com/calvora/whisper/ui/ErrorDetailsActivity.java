/*
 * Shows the full text of one stored error and lets the user copy it. onCreate reads an Error
 * parcelable from the launching intent under EXTRA_EXCEPTION and builds a single text block from
 * its id, formatted time and details. The menu's copy action then puts that displayed text on the
 * clipboard, so whatever onCreate wrote is exactly what gets copied.
 */
package com.calvora.whisper.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calvora.whisper.R;
import com.calvora.whisper.model.Error;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ErrorDetailsActivity extends AppCompatActivity {
    public static final String EXTRA_EXCEPTION = "extra_exception";

    /**
     * The pattern has month, day and time but no year, using the device's default locale.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
    private TextView mTvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_details);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mTvDetails = findViewById(R.id.tv_details);
        // Lets a long details string scroll inside the TextView itself.
        mTvDetails.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The launching intent must carry an Error under EXTRA_EXCEPTION, since its fields are
        // read straight away with no null check.
        Error error = getIntent().getParcelableExtra(EXTRA_EXCEPTION);
        long id = error.id;
        String time = mDateFormat.format(error.time);
        String details = error.details;
        mTvDetails.setText("Id : " + id + ";  Time : " + time + ";" + "\nMessage : \n" + details);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_error_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_copy) {
            copyException();
        }

        // Returns true for every item, so the selection counts as handled even when the id matches
        // neither branch.
        return true;
    }

    private void copyException() {
        ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cbm != null) {
            // Copies the whole text shown, including the id and time header, not just the details
            // field.
            cbm.setPrimaryClip(ClipData.newPlainText(null, mTvDetails.getText().toString()));
            // The confirmation toast appears only when the clipboard service was obtained.
            Toast.makeText(this, R.string.success_copy, Toast.LENGTH_SHORT).show();
        }
    }
}
