/*
 * Shows interest statistics as two pages inside a ViewPager, one page per tab label. start packs
 * the Interest and this class name into a Bundle for DelegateFragmentActivity. onCreate reads the
 * Interest back, onCreateView inflates and binds the views, and onViewCreated builds the pager.
 * Tapping a label moves the pager, and page changes move the indicator and recolour the labels.
 * selectedColor is shared between the theming code and the page listener, and views are only
 * usable between the bind in onCreateView and the unbind in onDestroyView.
 */
package com.caltavan.nn.ui.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计
 */
public class UIInterestCountFragment extends BaseFragment {


    @Bind(R.id.member)
    TextView memberTv;

    @Bind(R.id.content)
    TextView contentTv;

    @Bind(R.id.indicator)
    SlideIndicator indicator;

    @Bind(R.id.myPager)
    ViewPager myPager;

    @Bind(R.id.title_bar)
    TemplateTitle titleBar;


    private Interest interest;

    /**
     * Highlight colour for the active tab label; applyColour may replace it with the interest's
     * title background colour before any page is selected.
     */
    private int selectedColor = Color.parseColor("#4ed5c7");

    public static void start(Fragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putString("fname", UIInterestCountFragment.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // interest stays null when no arguments are set; setupPager then skips theming but
            // still builds both pages with a null interest.
            interest = (Interest) bundle.getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_count, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    private void setupPager() {
        if (null != interest) {
            // Theming runs before the page listener is attached, so selectedColor is settled by
            // the time onPageSelected reads it.
            applyColour(interest.getColour());
        }
        final List<Fragment> fragments = new ArrayList<>();
        // Pages are built with mode 1 for members and 2 for content. onClick and onPageSelected
        // use the list index (0 and 1), not these mode values.
        InterestCountBodyFragment memberFragment = InterestCountBodyFragment.newInstance(interest, 1);
        InterestCountBodyFragment contentFragment = InterestCountBodyFragment.newInstance(interest, 2);

        fragments.add(memberFragment);
        fragments.add(contentFragment);

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        myPager.setAdapter(adapter);
        myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // positionOffset runs from 0 to 1 during a swipe; halfway from page 0 to page 1,
                // for example, the indicator gets position 0 and offset 0.5.
                indicator.scrollTo(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // There are only two pages, so any position other than 0 means the content tab.
                if (position == 0) {
                    memberTv.setTextColor(selectedColor);
                    contentTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    contentTv.setTextColor(selectedColor);
                    memberTv.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private void applyColour(InterestColour colour) {
        if (null != colour) {
            String title_text_color = colour.getTitle_text_color();


            // The colour strings are hex without a '#', which is prepended here; parseColor throws
            // IllegalArgumentException for a malformed value.
            titleBar.setThemeColor(Color.parseColor("#" + title_text_color));
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // The title background becomes the highlight colour unless it equals FFFFFF (case
            // ignored), in which case the default selectedColor stays. Only memberTv is recoloured
            // because the pager starts on page 0.
            if (!colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
                selectedColor = Color.parseColor("#" + colour.getTitle_bg_color());
                memberTv.setTextColor(selectedColor);
                indicator.setIndicatorColor(selectedColor);
            }
            applyTitleBarColor(titleBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);

        }
    }

    @Override
    @OnClick({R.id.member, R.id.content})
    public void onClick(View v) {
        // Each id maps to a pager index; when the page changes, setCurrentItem triggers
        // onPageSelected, which recolours the labels.
        switch (v.getId()) {
            case R.id.member:
                myPager.setCurrentItem(0);
                break;
            case R.id.content:
                myPager.setCurrentItem(1);
                break;
        }
    }
}
