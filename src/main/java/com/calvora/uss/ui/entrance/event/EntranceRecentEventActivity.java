/*
 * Hosts SelectedEntranceEventFragment in the content layout and gives it the launching intent's
 * extras as arguments. On recreation it reuses the fragment the manager restored rather than
 * adding a second one.
 */
package com.calvora.uss.ui.entrance.event;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;

public class EntranceRecentEventActivity extends USSBaseActivity {
    SelectedEntranceEventFragment mEntranceEventFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_recent_event);
        // After recreation the fragment manager has already restored the fragment into
        // R.id.content_layout. Adding a new one would stack two copies.
        if (savedInstanceState != null) {
            mEntranceEventFragment = (SelectedEntranceEventFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_layout);
            if (mEntranceEventFragment != null) {
                return;
            }
        }
        mEntranceEventFragment = new SelectedEntranceEventFragment();
        if(getIntent().getExtras()!=null){
            // Copies every intent extra into a fresh Bundle, and only when extras exist; otherwise
            // the fragment has no arguments.
            Bundle bundle  = new Bundle();
            bundle.putAll(getIntent().getExtras());
            mEntranceEventFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout,mEntranceEventFragment);
        transaction.commit();
    }
}
