/*
 * Shows two tabs that page between IllegalDeviceFragment and IllegalEventFragment. Tab labels come
 * from a string-array resource, and fragments and labels are both passed by index to
 * IllegalFragmentPagerAdapter. The tab layout then takes its tabs from the ViewPager.
 */
package com.calvora.uss.ui.illegal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.ui.illegal.device.IllegalDeviceFragment;
import com.calvora.uss.ui.illegal.event.IllegalEventFragment;
import com.calvora.uss.widget.USSPagerTabLayout;

import java.util.ArrayList;

public class IllegalSystemFragment extends USSBaseFragment {
    private USSPagerTabLayout mTabLayout;
    private ViewPager mViewPager;

    private IllegalFragmentPagerAdapter mPagerAdapter;

    private IllegalDeviceFragment mIllegalDeviceFragment;
    private IllegalEventFragment mIllegalEventFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illegal_system, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTabLayout = (USSPagerTabLayout) view.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The pager adapter pairs titles with fragments by index, so this array must list the
        // device title first and the event title second.
        String[] tabTitle = getResources().getStringArray(R.array.tab_illegal_system_title);

        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        mIllegalDeviceFragment = new IllegalDeviceFragment();
        mIllegalEventFragment = new IllegalEventFragment();

        fragmentArrayList.add(mIllegalDeviceFragment);
        fragmentArrayList.add(mIllegalEventFragment);

        // Uses the child fragment manager because the page fragments live inside this fragment,
        // not directly in the activity.
        mPagerAdapter = new IllegalFragmentPagerAdapter(getChildFragmentManager(), fragmentArrayList, tabTitle);
        mViewPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the tab layout can build its tabs from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
