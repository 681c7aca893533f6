/*
 * Shows three tab labels over a pager that holds club, team and member auth pages. Once the view
 * is inflated and bound, onViewCreated builds the three child pages and links the pager to the
 * indicator and the labels. Scrolling moves the indicator, a settled page recolours the labels,
 * and tapping a label switches the pager, which then goes through the same page-selected path.
 * Views are bound in onCreateView and unbound in onDestroyView, so the fields can only be used
 * between those two calls.
 */
package com.caltavan.nn.ui.clubauth;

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
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

public class UIClubAuthMyFragment extends BaseFragment {


    @Bind(R.id.my_club_auth)
    TextView myClubAuth;
    @Bind(R.id.my_player_auth)
    TextView myPlayerAuth;
    @Bind(R.id.my_personnel_auth)
    TextView myPersonnelAuth;
    @Bind(R.id.tab_indicator)
    SlideIndicator tabIndicator;
    @Bind(R.id.myPager)
    ViewPager myPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_club_auth_my, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment f1 = Fragment.instantiate(getContext(), ClubAuthFragment.class.getName());
        Fragment f2 = Fragment.instantiate(getContext(), TeamAuthFragment.class.getName());
        Fragment f3 = Fragment.instantiate(getContext(), MemberAuthFragment.class.getName());
        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);

        // With three pages and a limit of two, every page lies within reach of the current one, so
        // no child page is torn down while swiping.
        myPager.setOffscreenPageLimit(2);
        myPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come from the list built above in order, so pager positions 0, 1 and 2
                // match the club, team and member pages and the label indices used in
                // updateTabColors and onViewClicked.
                return fragments.get(position);

            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction scrolled from position toward the next page;
                // halfway from the first page to the second gives position 0 and offset 0.5.
                tabIndicator.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabColors(int position) {
        // The label whose index equals position gets the primary colour and the others get the
        // content colour; for position 1 only the player label is highlighted.
        myClubAuth.setTextColor(position == 0 ? getColorById(R.color.color_primary) : getColorById(R.color.color_content));
        myPlayerAuth.setTextColor(position == 1 ? getColorById(R.color.color_primary) : getColorById(R.color.color_content));
        myPersonnelAuth.setTextColor(position == 2 ? getColorById(R.color.color_primary) : getColorById(R.color.color_content));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.my_club_auth, R.id.my_player_auth, R.id.my_personnel_auth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_club_auth:
                myPager.setCurrentItem(0);
                break;
            case R.id.my_player_auth:
                myPager.setCurrentItem(1);

                break;
            case R.id.my_personnel_auth:
                myPager.setCurrentItem(2);
                break;
        }
    }
}
