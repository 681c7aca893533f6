/*
 * Shows a club's statistics as two swipeable pages, members and content, each an
 * InterestCountBodyFragment for the same club. The club arrives through the "club" argument in
 * onCreate. setupViews then applies the club's title colours, builds the pager, and keeps the tab
 * text colours and the sliding indicator in step with paging. Tapping a tab title moves the pager
 * to that page.
 */
package com.caltavan.nn.ui.club;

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
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Null when no arguments were passed. Colours are then left at their defaults, but both pages
     * are still created with a null club.
     */
    private Club club;
    /**
     * Text colour of the selected tab. It is replaced by the club's title background colour unless
     * that colour is white.
     */
    private int accentColor = Color.parseColor("#4ed5c7");

    /**
     * Opened for a result from the given fragment. "fname" names this class for
     * DelegateFragmentActivity to create.
     */
    public static void launch(Fragment fragment, Club club) {
        Bundle b = new Bundle();
        b.putSerializable("club", club);
        b.putString("fname", UIInterestCountFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            club = (Club) arguments.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ui_interest_count, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {

        //设置整体颜色
        if (club != null) {
            applyColours(club.getColour());
        }
        final List<Fragment> fragments = new ArrayList<>();
        // Type 1 backs page 0 (members), and type 2 backs page 1 (content).
        InterestCountBodyFragment memberFragment = InterestCountBodyFragment.newInstance(club, 1);
        InterestCountBodyFragment contentFragment = InterestCountBodyFragment.newInstance(club, 2);
        fragments.add(memberFragment);
        fragments.add(contentFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        myPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The indicator follows the swipe fraction. For example, position 0 with offset
                // 0.5 places it halfway between the two tabs.
                indicator.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 colours the member tab with the accent and greys the content tab; page 1
                // does the reverse.
                if (position == 0) {
                    memberTv.setTextColor(accentColor);
                    contentTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    contentTv.setTextColor(accentColor);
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

    private void applyColours(ClubColour colour) {
        if (colour != null) {
            String text_color = colour.getTitle_text_color();
            // Stored colours lack the leading "#". Color.parseColor throws
            // IllegalArgumentException if the stored string is not valid hex.
            titleBar.setThemeColor(Color.parseColor("#" + text_color));
            titleBar.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // A title background of "FFFFFF" or "ffffff" keeps the default accent for the tabs and
            // indicator.
            if (!colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
               accentColor = Color.parseColor("#" + colour.getTitle_bg_color());
                memberTv.setTextColor(accentColor);
                indicator.setIndicatorColor(accentColor);
            }

            applyThemeColorStrings(titleBar, colour.getTitle_bg_color(),
                    colour.getStatusBarColor(), true);
        }
    }


    /**
     * Overrides a base-class onClick. Ids other than the two tabs fall through and do nothing.
     */
    @Override
    @OnClick({R.id.member, R.id.content})
    public void onClick(View v) {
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
