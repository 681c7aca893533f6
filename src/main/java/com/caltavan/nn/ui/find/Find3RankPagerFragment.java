package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * The gold rank card of Discover (card type 1): users ranked by the gold they gave (type 1,
 * UserGoldRankFragment) and by the gold they hold (type 2, UserGoldOrderFragment), one tab each.
 */
public class Find3RankPagerFragment extends BaseFragment {

    private RadioGroupPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_find3_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup tabs = view.findViewById(R.id.radioGroup);
        ViewPager pager = view.findViewById(R.id.viewpage);
        // The adapter outlives the view: a recreated view is rebound, not refilled.
        if (pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, tabs, pager);
            pagerAdapter.addFragment(UserGoldRankFragment.class, new Bundle());
            pagerAdapter.addFragment(UserGoldOrderFragment.class, new Bundle());
        } else {
            pagerAdapter.bind(pager, tabs);
        }
        pagerAdapter.selectPage(0);
    }
}
