/*
 * Shows a club screen with two ClubBanListFragment pages in a ViewPager, one page created with 3
 * and one with 100, switched by tapping two text tabs or by swiping. start puts the club into the
 * arguments and launches through DelegateFragmentActivity for a result. onCreate reads the club
 * back, onCreateView inflates and binds the views, and onViewCreated calls setupViews. setupViews
 * themes the header from the club's colour scheme and builds the pager. The selected tab's text
 * uses selectedTextColor and the other tab's text a fixed grey, while the indicator follows the
 * pager's scroll offset.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣部落成员退出屏蔽设置
 */
public class UIInterestMemberEliminateFragment extends BaseFragment{

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and nulled in onDestroyView, so
     * they are usable only between those two calls.
     */
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.member_esc_tv)
    TextView memberEscTv;
    @Bind(R.id.relieve_sentence_tv)
    TextView relieveSentenceTv;
    @Bind(R.id.event_tab_indicator)
    SlideIndicator indicator;
    @Bind(R.id.myPager)
    ViewPager myPager;

    /**
     * The serialized club goes under "club" and this class's name under "fname"; the launch is
     * tied to the calling fragment so that fragment can receive a result.
     */
    public static void start(Fragment fragment, Club club){
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putString("fname", UIInterestMemberEliminateFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    /**
     * Set once in onCreate from the "club" argument; setupViews reads its colour scheme and passes
     * it to both pages.
     */
    private Club club;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_member_eliminate, container, false);
        // Binding fills the @Bind fields before the view is returned, which onViewCreated relies
        // on when it calls setupViews.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null again, so nothing may touch them once the view is
        // destroyed.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.member_esc_tv, R.id.relieve_sentence_tv})
    @Override
    public void onClick(View view) {
        // Close leaves the screen; each tab moves the pager, and a change of page fires
        // onPageSelected, which recolours the tabs.
        switch (view.getId()){
            case R.id.close:
                goBack();
                break;
            case R.id.member_esc_tv:
                myPager.setCurrentItem(0);
                break;
            case R.id.relieve_sentence_tv:
                myPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Stays at its default 0 when the club has no colour scheme, because applyColour returns
     * before assigning it.
     */
    private int selectedTextColor;

    private void setupViews() {
        // applyColour must run first so that selectedTextColor holds the theme value before the
        // first tab is coloured.
        applyColour(club.getColour());

        // Page 0 is shown first, so its tab starts in the selected colour; the other tab keeps its
        // layout colour until the first page change.
        memberEscTv.setTextColor(selectedTextColor);

        // List order matches the tabs: index 0 (type 3) belongs to memberEscTv and index 1 (type
        // 100) to relieveSentenceTv.
        final List<Fragment> fragments = new ArrayList<>();
        ClubBanListFragment clubExpelListFragment = ClubBanListFragment.newInstance(3, club);
        ClubBanListFragment clubBanListFragment = ClubBanListFragment.newInstance(100, club);
        fragments.add(clubExpelListFragment);
        fragments.add(clubBanListFragment);

        // The child fragment manager nests the pages under this fragment; getItem hands back the
        // instances created above.
        myPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
                // The indicator tracks the drag; halfway from page 0 to page 1 gives position 0
                // with offset 0.5.
                indicator.updateOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // There are only two pages, so any position other than 0 means the second tab is
                // selected.
                if (position == 0){
                    memberEscTv.setTextColor(selectedTextColor);
                    relieveSentenceTv.setTextColor(Color.parseColor("#999999"));
                }else {
                    relieveSentenceTv.setTextColor(selectedTextColor);
                    memberEscTv.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //设置主题颜色
    private void applyColour(ClubColour colour) {
        // The title is set before the null check, so it shows even when the club has no colour
        // scheme.
        title.setText("成员退出屏蔽设置");
        if (colour == null){
            return;
        }
        String titleBg = colour.getTitle_bg_color();

        // Scheme colours are stored without a leading '#', so one is prepended before parsing;
        // "FF5500" becomes "#FF5500".
        indicator.setIndicatorColor(Color.parseColor("#" + colour.getOption_selected_color()));
        selectedTextColor = Color.parseColor("#" + colour.getOption_text_color());

        // The match ignores case, so "ffffff" also gets nav_icon_back, while any other background
        // gets nav_icon_back_shadow.
        if (titleBg.equalsIgnoreCase("FFFFFF")){
            iconClose.setImageResource(R.drawable.nav_icon_back);
        }else {
            iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
        }

        // The title text colour is optional; if it is empty, the title keeps its layout colour.
        if (!TextUtils.isEmpty(colour.getTitle_text_color())){
            title.setTextColor(Color.parseColor("#" + colour.getTitle_text_color()));
        }
        // The raw background and status bar colour strings go to BaseFragment's
        // applyThemeColorStrings, with tabBar as the header view.
        applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);

    }

}
