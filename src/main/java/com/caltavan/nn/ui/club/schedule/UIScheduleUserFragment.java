/*
 * Shows who joined and who declined a club schedule on two swipeable pages, each a
 * PartInScheduleFragment, under a pair of tabs with counts and a sliding indicator. onCreate reads
 * the schedule and the start page from start's arguments and takes the accent colour from the
 * club. onViewCreated colours the title bar, labels the tabs, builds the pager and opens the
 * requested page. The pager's listener moves the indicator and recolours the tabs as pages change,
 * and tab taps switch pages through onViewClicked.
 */
package com.caltavan.nn.ui.club.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

public class UIScheduleUserFragment extends BaseFragment {
    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    @Bind(R.id.event_tab_comment)
    TextView eventTabComment;
    @Bind(R.id.event_tab_support)
    TextView eventTabSupport;
    @Bind(R.id.tab_indicator)
    SlideIndicator tabIndicator;
    @Bind(R.id.tabView)
    RelativeLayout tabView;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    /**
     * The page to open first: 0 for the join list, 1 for the decline list. It defaults to 0 when
     * the arguments do not carry it.
     */
    int pageIndex;
    /**
     * Default accent for the selected tab and the indicator when the club has no colour set.
     */
    int accentColour = Color.parseColor("#4ed5c7");
    private ClubSchedule schedule;

    public static void start(Fragment fr, ClubSchedule schedule, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", schedule);
        bundle.putInt("page", pageIndex);
        DelegateFragmentActivity.startFragmentForResult(fr, UIScheduleUserFragment.class, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            schedule = (ClubSchedule) bundle.getSerializable("schedule");
            pageIndex = bundle.getInt("page", 0);
        }
        // Precondition: the arguments must carry a schedule, because it is used here without a
        // null check.
        Club club = schedule.getClub();
        if (null != club) {
            ClubColour clubColour = club.getColour();
            if (null != clubColour) {
                // The drawable colour, not the title colour, drives the tabs and the indicator.
                accentColour = Color.parseColor("#" + clubColour.getDrawableColor());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_schedule_user, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyColour(schedule);
        // The first tab starts highlighted; when pageIndex is 1, onPageSelected recolours both
        // tabs once setCurrentItem switches page.
        eventTabComment.setTextColor(accentColour);
        int join = schedule.getJoinUserNum();
        eventTabComment.setText("参加 " + join);
        eventTabSupport.setTextColor(Color.parseColor("#999999"));
        eventTabSupport.setText("拒绝 " + schedule.getNotJoinUserNum());
        final List<Fragment> fragments = new ArrayList<>();
        Bundle comment = new Bundle();
        // Type 1 goes with the join tab at page 0, and type 2 with the decline tab at page 1.
        comment.putInt("type", 1);
        comment.putSerializable("schedule", schedule);
        PartInScheduleFragment commentFr = new PartInScheduleFragment();
        commentFr.setArguments(comment);
        Bundle support = new Bundle();
        support.putInt("type", 2);
        support.putSerializable("schedule", schedule);
        PartInScheduleFragment supportFr = new PartInScheduleFragment();
        supportFr.setArguments(support);
        fragments.add(commentFr);
        fragments.add(supportFr);
        tabIndicator.setIndicatorColor(accentColour);
        // getChildFragmentManager makes this fragment own the pages. getItem returns the two
        // instances built above, by position 0 or 1.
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Receives the index of the left page and the fraction scrolled toward the next
                // one; halfway from page 0 to page 1 gives 0 and 0.5.
                tabIndicator.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // There are only two pages, so any position other than 0 is the decline tab.
                if (position == 0) {
                    eventTabComment.setTextColor(accentColour);
                    eventTabSupport.setTextColor(Color.parseColor("#999999"));
                } else {
                    eventTabSupport.setTextColor(accentColour);
                    eventTabComment.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        // The listener is added first, so a jump to page 1 also moves the indicator and recolours
        // the tabs.
        viewPager.setCurrentItem(pageIndex, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A missing schedule, club or colour keeps the title bar's default look and back action;
     * colour strings get a '#' added before parsing.
     */
    private void applyColour(ClubSchedule schedule) {
        if (schedule != null) {
            Club club = schedule.getClub();
            if (club != null) {
                ClubColour colour = club.getColour();
                if (colour != null) {
                    String text_color = colour.getTitle_text_color();
                    int accent_color = Color.parseColor("#" + text_color);
                    titlebar.setThemeColor(accent_color);
                    titlebar.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
                    titlebar.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                    applyThemeColorStrings(titlebar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
                }
            }
        }
    }

    /**
     * Tab taps only switch pages; the tab colours then follow from onPageSelected.
     */
    @OnClick({R.id.event_tab_comment, R.id.event_tab_support})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.event_tab_comment:
                viewPager.setCurrentItem(0);
                break;
            case R.id.event_tab_support:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
