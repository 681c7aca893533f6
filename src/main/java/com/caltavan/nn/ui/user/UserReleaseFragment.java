/*
 * Shows a user's posts in a tabbed ViewPager, with a header title and an optional link to an older
 * publish list. start packs the User and this class's name into arguments and opens the page
 * through DelegateFragmentActivity. onCreate reads the user back, onCreateView binds the views,
 * and onViewCreated sets up the legacy link, then the title, then the pager. Page changes move the
 * slide indicator, recolour the tab labels and expand the app bar, while the header buttons switch
 * pages or go back.
 */
package com.caltavan.nn.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.UserPagerAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserReleaseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private User user;

    private UserPagerAdapter pagerAdapter;

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_indicator)
    SlideIndicator tabIndicator;

    @Bind(R.id.myPager)
    ViewPager myPager;

    @Bind(R.id.tab_names)
    LinearLayout tabNames;

    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    public static void  start(Fragment f, User user) {
        Bundle args = new Bundle();
        // The fname argument names this class for DelegateFragmentActivity to host.
        args.putSerializable("user", user);
        args.putString("fname", UserReleaseFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(f, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave user null. The title then stays unchanged and the pager
            // adapter is built with a null user.
            user = (User) args.getSerializable("user");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ui_user_release, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // more_text is looked up directly instead of through a bound field, and is hidden unless
        // the legacy check passes.
        TextView moreText = view.findViewById(R.id.more_text);
        if (isLegacyPost()) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText("旧帖");
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPublishFragment.openPublishList(UserReleaseFragment.this);
                }
            });
        } else {
            moreText.setVisibility(View.GONE);
        }
        updateTitle(user);
        setupPager();
    }

    // True only for the current user when the account was created before the cutoff time.
    private boolean isLegacyPost() {
        // Both timestamps use one pattern. compareTo above zero means the cutoff is later, so an
        // account created exactly at the cutoff is not legacy. A createdAt in another format
        // throws ParseException, which is printed, and the result stays false.
        boolean legacy = false;
        if (user != null && UserSession.isCurrentUser(user)) {
            String createdAt = user.getCreatedAt();
            if (!TextUtils.isEmpty(createdAt)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(createdAt);
                    Date compareDate = sdf.parse("2018-06-25 12:00:00");
                    if (compareDate.compareTo(date) > 0) {
                        legacy = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return legacy;
    }

    private void setupPager() {
        pagerAdapter = new UserPagerAdapter.Builder()
                .setContext(getContext())
                .setFragmentManager(getChildFragmentManager())
                .setUser(user)
                .build();
        myPager.setAdapter(pagerAdapter);
        // With a limit of 1, one page on each side of the current page stays alive. The header
        // buttons switch between pages 0 and 1.
        myPager.setOffscreenPageLimit(1);
        myPager.addOnPageChangeListener(this);
    }


    private void updateTitle(User user) {
        // A null user leaves the title unchanged.
        if (user != null) {
            if (UserSession.isCurrentUser(user)) {
                title.setText("我的发布");
            } else {
                title.setText("TA的发布");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.photo, R.id.new_post,R.id.icon_close})
    @Override
    public void onClick(View v) {
        // close and icon_close both go back. photo selects page 1 and new_post page 0, and
        // onPageSelected then recolours the labels.
        switch (v.getId()) {
            case R.id.close:
            case R.id.icon_close:
                goBack();
                break;
            case R.id.photo:
                myPager.setCurrentItem(1);
                break;
            case R.id.new_post:
                myPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 toward 1 as the next page slides in, so the indicator follows
        // the drag.
        tabIndicator.updateOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Each child of tabNames must be a TextView whose index equals its page position. The
        // matching label gets one colour and every other label gets the second.
        for (int i = 0; i < tabNames.getChildCount(); i++) {
            TextView childView = (TextView) tabNames.getChildAt(i);
            if (position == i) {
                childView.setTextColor(0xff4ed5c7);
            } else {
                childView.setTextColor(0xff333333);
            }
        }
        // Expands the app bar without animation on every page change, so a header collapsed on the
        // previous page does not carry over.
        appBarLayout.setExpanded(true, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
