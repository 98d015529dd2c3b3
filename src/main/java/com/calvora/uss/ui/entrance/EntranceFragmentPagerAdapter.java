package com.calvora.uss.ui.entrance;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calvora.uss.ui.illegal.IllegalFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The tab screens' pager adapter, under the name the access-control tab uses.
 */
public class EntranceFragmentPagerAdapter extends IllegalFragmentPagerAdapter {

    public EntranceFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
