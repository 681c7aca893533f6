/*
 * Provides a two-tab paged screen with a TemplateTitle header for subclasses to fill in.
 * onViewCreated passes the title and an empty fragment list to the abstract initTabs, then builds
 * the ViewPager over whatever pages were added. The pager's scroll and selection events drive the
 * SlideIndicator and the tab label colors, and the two slide labels jump to pages 0 and 1. Every
 * subclass shares the ui_transfer_favorite layout inflated here.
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
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class UITransferTabBaseFragment extends BaseFragment {

    @Bind(R.id.tab_names)
    LinearLayout tabNames;
    @Bind(R.id.tab_indicator)
    SlideIndicator tabIndicator;
    @Bind(R.id.slide_view)
    RelativeLayout slideView;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.templateTitle)
    TemplateTitle templatetitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_transfer_favorite, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Fragment> fragments = new ArrayList<Fragment>(2);
        // initTabs must add the pages in the same order as the tab labels before setupPager runs;
        // the adapter keeps this list, so its size at setup is the page count.
        initTabs(templatetitle, fragments);
        setupPager(fragments);
    }

    private void setupPager(final List<Fragment> fragments) {
        // The adapter returns the fragment instances from the list rather than creating new ones,
        // so getItem(i) is the i-th page added by initTabs.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: dragging from page 0 toward page 1 reports position 0 with an offset
                // rising from 0 to 1, which the indicator follows.
                tabIndicator.updateOffset(position, positionOffset);
            }
            @Override
            public void onPageSelected(int i) {
                // Here the loop variable is the child index and i is the selected page; every
                // child of tabNames must be a TextView, in page order.
                for (int position = 0; position < tabNames.getChildCount(); position ++) {
                    TextView tabName = (TextView)tabNames.getChildAt(position);
                    if (position != i) {
                        tabName.setTextColor(0xff333333);
                    } else {
                        tabName.setTextColor(0xff4ed5c7);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.slide_tv1, R.id.slide_tv2})
    @Override
    public void onClick(View view) {
        // Runs BaseFragment's onClick first, then turns a label click into a smooth scroll to page
        // 0 or page 1; other ids only reach the base handler.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.slide_tv1:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.slide_tv2:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * 初始化模板标题栏和tab
     */
    public abstract void initTabs(TemplateTitle templateTitle, List<Fragment> fragments);
}
