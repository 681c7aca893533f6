/*
 * Shows three pages of hot posts under a row of three tab labels with a sliding indicator.
 * onViewCreated computes the tab spacing and then builds the pager. All three pages are
 * HotPostsFragment, with type 1, 2 and 3. Swipes and label taps both end in the
 * OnPageChangeListener callbacks, which move the indicator while dragging and recolor the labels,
 * and those callbacks share currentPage.
 */
package com.caltavan.nn.ui.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;

public class UiFind3HotPostListFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    @Bind(R.id.dt_tab_status)
    TextView dt_tab_status;
    @Bind(R.id.new_post)
    TextView dt_tab_default;
    @Bind(R.id.hot_post_title)
    TextView dt_tab_vote;
    @Bind(R.id.interest_event)
    TextView dt_tab_voice;
    @Bind(R.id.dt_tab)
    RelativeLayout dtTab;
    @Bind(R.id.viewpage)
    ViewPager viewpage;

    /**
     * Last index from onPageSelected, starting at 0. It picks the indicator formula and the
     * highlighted label.
     */
    private int currentPage;
    public RadioGroupPagerAdapter pagerAdapter;
    /**
     * 8dp in pixels, set before setupPager so the first scroll already uses it. It is added to the
     * indicator width to form one page step.
     */
    private int tabMargin;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_hot_post, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabMargin = DensityUtils.dpToPx(getActivity(), 8.0F);
        setupPager();
    }

    private void setupPager() {
        // The adapter is kept across view recreation. Pages are added once, and a later view only
        // rebinds the adapter to the new ViewPager.
        if (pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewpage);

            pagerAdapter.setPageListener(this);

            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            pagerAdapter.addFragment(HotPostsFragment.class, bundle);

            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 2);
            pagerAdapter.addFragment(HotPostsFragment.class, bundle1);

            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", 3);
            pagerAdapter.addFragment(HotPostsFragment.class, bundle2);


        } else {
            // 重新绑定ViewPager;
            pagerAdapter.bind(viewpage, null);
        }

        pagerAdapter.selectPage(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For example, an indicator 120px wide with tabMargin 24px gives a step of 144. Moving
        // from page 1 toward page 2 (currentPage 1, position 1, offset 0.5) gives 144 + 72 = 216.
        // Moving back from page 2 (currentPage 2, position 1, offset 0.5) gives 288 - 72 = 216,
        // the same midpoint. Pairings not listed leave the margin unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dt_tab_status.getLayoutParams();
        int tab_width = dt_tab_status.getWidth() + tabMargin;
        Log.e("offset:", positionOffset + " currentIndex:" + currentPage + " position:" + position);

        if (currentPage == 0 && position == 0) {
            params.leftMargin = (int) (tab_width * currentPage + tab_width * positionOffset);

        } else if (currentPage == 1 && position == 0) {
            params.leftMargin = (int) (tab_width * currentPage + -(1 - positionOffset) * tab_width);

        } else if (currentPage == 1 && position == 1) {
            params.leftMargin = (int) (tab_width * currentPage + tab_width * positionOffset);

        } else if (currentPage == 2 && position == 1) {
            params.leftMargin = (int) (tab_width * currentPage + -(1 - positionOffset) * tab_width);
        }

        dt_tab_status.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;

        // All labels take the inactive color here, and the selected one turns white only after the
        // scroll goes idle.
        resetTabColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentItem = currentPage;

            resetTabColors();

            switch (currentItem) {
                case 0:
                    dt_tab_default.setTextColor(Color.WHITE);
                    break;
                case 1:
                    dt_tab_vote.setTextColor(Color.WHITE);
                    break;
                case 2:
                    dt_tab_voice.setTextColor(Color.WHITE);
                    break;

            }
        }
    }

    /**
     * Common inactive color applied to all three labels before one is highlighted.
     */
    private void resetTabColors() {
        dt_tab_default.setTextColor(0xff999999);
        dt_tab_vote.setTextColor(0xff999999);
        dt_tab_voice.setTextColor(0xff999999);
    }

    @OnClick({R.id.new_post, R.id.hot_post_title, R.id.interest_event})
    @Override
    public void onClick(View v) {
        // Only changes the page; the indicator and label colors update through the page-change
        // callbacks.
        switch (v.getId()) {
            case R.id.new_post:
                viewpage.setCurrentItem(0);
                break;
            case R.id.hot_post_title:
                viewpage.setCurrentItem(1);
                break;
            case R.id.interest_event:
                viewpage.setCurrentItem(2);
                break;

        }
    }


}
