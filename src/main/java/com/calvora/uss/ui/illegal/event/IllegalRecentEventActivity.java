/*
 * Shows the recent illegal events screen by hosting a SelectedIllegalEventFragment in
 * content_layout. When the activity is recreated, it reuses the fragment the FragmentManager
 * restored and does not add a second one.
 */
package com.calvora.uss.ui.illegal.event;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;

/**
 * 最新违法事件
 */
public class IllegalRecentEventActivity extends USSBaseActivity {

    SelectedIllegalEventFragment mIllegalEventFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_recent_event);
        // After recreation the FragmentManager has already re-added the old fragment, so it is
        // looked up instead of being created again.
        if (savedInstanceState != null) {
            mIllegalEventFragment = (SelectedIllegalEventFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        }
        if (mIllegalEventFragment == null) {
            mIllegalEventFragment = new SelectedIllegalEventFragment();
            if (getIntent().getExtras() != null) {
                Bundle bundle = new Bundle();
                // The launching intent's extras are copied into a new Bundle and become the
                // fragment's arguments.
                bundle.putAll(getIntent().getExtras());
                mIllegalEventFragment.setArguments(bundle);
            }
            FragmentTransaction illegalTransition = getSupportFragmentManager().beginTransaction();
            illegalTransition.add(R.id.content_layout, mIllegalEventFragment);
            illegalTransition.commit();
        }
    }
}
