package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltavan.nn.ui.shop.UITurntableContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page pager whose pages are UITurntableContentFragment instances built in the constructor.
 * The first keeps its default type and the second is set to type 2. getFragments returns the same
 * list the pager reads, so callers can reach both pages directly.
 */
public class TurntablePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TurntablePagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        UITurntableContentFragment f1 = new UITurntableContentFragment();
        UITurntableContentFragment f2 = new UITurntableContentFragment();
        f2.setType(2);
        fragments.add(f1);
        fragments.add(f2);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
