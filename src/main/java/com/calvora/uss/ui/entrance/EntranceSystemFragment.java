/*
 * Shows the entrance system as two swipeable tabs, device first and event second, each backed by
 * its own child fragment. onCreateView inflates the layout, and initView then wires a ViewPager to
 * a pager adapter and binds the tab layout to that pager.
 */
package com.calvora.uss.ui.entrance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.device.EntranceDeviceFragment;
import com.calvora.uss.ui.entrance.event.EntranceEventFragment;
import com.calvora.uss.widget.USSPagerTabLayout;

import java.util.ArrayList;

public class EntranceSystemFragment extends BaseFragment {

    private USSPagerTabLayout mTabLayout;
    private ViewPager mViewPager;
    private EntranceDeviceFragment mEntranceDeviceFragment;
    private EntranceEventFragment mEntranceEventFragment;
    private EntranceFragmentPagerAdapter mPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_system, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = view.findViewById(R.id.viewPager);
        // Titles are matched to fragments by position, so the string array's order must follow the
        // device, event order of the list below.
        String[] titles = getResources().getStringArray(R.array.tab_entrance_system_title);
        ArrayList<Fragment> fragments = new ArrayList<>();
        mEntranceDeviceFragment = new EntranceDeviceFragment();
        mEntranceEventFragment = new EntranceEventFragment();
        fragments.add(mEntranceDeviceFragment);
        fragments.add(mEntranceEventFragment);
        // Uses the child fragment manager so the tab fragments are nested inside this fragment
        // rather than the activity.
        mPagerAdapter = new EntranceFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
