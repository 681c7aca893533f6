/*
 * Shows two paged lists, recruit posts first and job posts second, in a ViewPager with a row of
 * tab labels and a SlideIndicator above it. onCreateView inflates and binds the views,
 * onViewCreated builds the adapter and the page listener, and onDestroyView unbinds them. The
 * listener keeps the indicator and label colors in step with the pager, while clicks on the two
 * labels move the pager. Labels in tabNames must follow page order, because child i is highlighted
 * for page i.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

public class MarketContentFragment extends BaseFragment {

    @Bind(R.id.tab_names)
    LinearLayout tabNames;
    @Bind(R.id.tab_indicator)
    SlideIndicator tabIndicator;
    @Bind(R.id.slide_view)
    RelativeLayout slideView;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.talent_market_content, container, false);
        // Binding here, before onViewCreated calls setupViewPager, makes viewPager, tabNames and
        // tabIndicator non-null when the adapter and listener are attached.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    private void setupViewPager() {
        // Both pages are created up front and kept in this list; the adapter returns these same
        // instances by position, so getCount is 2.
        final List<Fragment> fragments = new ArrayList<Fragment>(2);
        fragments.add(new TransferRecruitListFragment());
        fragments.add(new TransferJobListFragment());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // onPageSelected is not called for the starting page, so label colors before the first
        // page change come from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the left page and drag fraction, e.g. position 0 with offset 0.5 when
                // halfway to the second page, so the indicator tracks the finger.
                tabIndicator.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Every child of tabNames is cast to TextView, so the row must hold only
                // TextViews; selecting page 1 gives child 1 the highlight 0xff4ed5c7 and child 0
                // the plain 0xff333333.
                for (int i = 0; i < tabNames.getChildCount(); i++) {
                    TextView tabName = (TextView) tabNames.getChildAt(i);
                    if (position != i) {
                        tabName.setTextColor(0xff333333);
                    } else {
                        tabName.setTextColor(0xff4ed5c7);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.slide_tv1, R.id.slide_tv2})
    public void onViewClicked(View view) {
        // The first label maps to page 0 and the second to page 1; any other id is ignored.
        switch (view.getId()) {
            case R.id.slide_tv1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.slide_tv2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

}
