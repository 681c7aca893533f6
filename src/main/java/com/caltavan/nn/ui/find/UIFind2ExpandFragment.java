/*
 * Hosts four discovery pages (category interests, posts, users, events) in a ViewPager under a row
 * of tab labels. It is opened for a result through DelegateFragmentActivity by one of four static
 * launchers, and each launcher picks the starting page. onCreate reads that starting index, and
 * onCreateView binds the views, builds the pager adapter once, and attaches a listener that
 * resizes and recolours the labels as the pager moves. Tab clicks pass through onClick to
 * selectTab. The radioGroup children must be TextViews in the same order as the pages, 0 to 3.
 */
package com.caltavan.nn.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;

public class UIFind2ExpandFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.header)
    public View header;

    @Bind(R.id.viewpage)
    public ViewPager viewPager;

    @Bind(R.id.radioGroup)
    public LinearLayout radioGroup;

    @Bind(R.id.tab_bar)
    public View tab_bar;

    /**
     * Kept across view recreation, so pages are added only on the first onCreateView; later calls
     * rebind it to the newly inflated ViewPager.
     */
    private RadioGroupPagerAdapter pagerAdapter;

    /**
     * Starting page index: 0 interests, 1 posts, 2 users, 3 events, matching the order of the
     * addFragment calls in onCreateView.
     */
    public int tabIndex;

    /**
     * All four launchers fill the same keys except tabIndex and the list key ("categorys" plus
     * "interests" here). fragmentViewY travels under "velocity", and the background colour and
     * theme travel as resource ids.
     */
    public static void launchWithCategories(Fragment fragment, int requestCode, String orderValue, ArrayList<CategoryClub> categories, ArrayList<Club> interests, int fragmentViewY) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 0);
        bundle.putSerializable("categorys", categories);
        bundle.putSerializable("interests", interests);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("order_value", orderValue);
        bundle.putInt("background", R.color.translucent);
        bundle.putInt("theme", R.style.NR_Theme_UISearchActivity);
        bundle.putInt("velocity", fragmentViewY);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIFind2ExpandFragment.class, bundle);
    }

    public static void launchWithPosts(Fragment fragment, int requestCode, String orderValue, ArrayList<Post> posts, int fragmentViewY) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 1);
        bundle.putSerializable("posts", posts);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("order_value", orderValue);
        bundle.putInt("background", R.color.translucent);
        bundle.putInt("theme", R.style.NR_Theme_UISearchActivity);
        bundle.putInt("velocity", fragmentViewY);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIFind2ExpandFragment.class, bundle);
    }

    public static void launchWithUsers(Fragment fragment, int requestCode, String orderValue, ArrayList<User> users, int fragmentViewY) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 2);
        bundle.putSerializable("users", users);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("order_value", orderValue);
        bundle.putInt("background", R.color.translucent);
        bundle.putInt("theme", R.style.NR_Theme_UISearchActivity);
        bundle.putInt("velocity", fragmentViewY);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIFind2ExpandFragment.class, bundle);
    }

    /**
     * Unlike the other launchers, this one takes fragmentViewY before the list.
     */
    public static void launchWithEvents(Fragment fragment, int requestCode, String orderValue, int fragmentViewY, ArrayList<Event> events) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 3);
        bundle.putSerializable("events", events);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("order_value", orderValue);
        bundle.putInt("background", R.color.translucent);
        bundle.putInt("theme", R.style.NR_Theme_UISearchActivity);
        bundle.putInt("velocity", fragmentViewY);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIFind2ExpandFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no key, tabIndex stays 0, so the interests page is shown.
            tabIndex = bundle.getInt("tabIndex", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_v2_expand, container, false);
        ButterKnife.bind(this, view);
        if (pagerAdapter == null) {
            // With four pages and a limit of 3, every page stays alive whichever one is current.
            viewPager.setOffscreenPageLimit(3);
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            pagerAdapter.setPageListener(this);
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // These keys go into the arguments bundle itself. All four pages then receive that
            // same bundle, including the launcher's list keys and tabIndex.
            bundle.putSerializable("user", UserSession.getCurrentUser());
            bundle.putBoolean("home",false);
            pagerAdapter.addFragment(CategoryInterestFragment.class, bundle);
            pagerAdapter.addFragment(TypedPostFragment.class, bundle);
            pagerAdapter.addFragment(RankUserFragment.class, bundle);
            pagerAdapter.addFragment(EventFindFragment.class, bundle);
        } else {
            pagerAdapter.bind(viewPager, null);
        }

        pagerAdapter.setPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // interpolate the tab text sizes between 20 and 14 while swiping
                if (positionOffset > 0) {
                    // Runs only while between page position and position + 1. At offset 0 the
                    // sizes set by highlightTab or selectTab stay as they are.
                    TextView leftTextView = (TextView) radioGroup.getChildAt(position);
                    // Linear blend: at offset 0.25 the left label is 18.5 and the right is 15.5,
                    // at 0.5 both are 17, and as the offset nears 1 they near 14 and 20.
                    float leftsize = 20 - 6 * positionOffset;
                    leftTextView.setTextSize(leftsize);

                    TextView rightTextView = (TextView) radioGroup.getChildAt(position + 1);
                    float rightsize = 14 + 6 * positionOffset;
                    rightTextView.setTextSize(rightsize);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only colours change on selection; sizes come from onPageScrolled, highlightTab
                // or selectTab.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    if (i == position) {
                        ((TextView) radioGroup.getChildAt(i)).setTextColor(0xFF4ed5c7);
                    } else {
                        ((TextView) radioGroup.getChildAt(i)).setTextColor(0xFF999999);
                    }
                }
            }
        });

        // Sets the starting label's colour and size directly, then moves the pager to that page.
        highlightTab(tabIndex);
        pagerAdapter.selectPage(tabIndex);

        return view;
    }

    /**
     * Gives the label at index the selected colour and size 20, and every other label grey and
     * size 14. An index outside 0 to 3 leaves all labels grey.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            TextView textView = (TextView) radioGroup.getChildAt(i);
            if (i == index) {
                textView.setTextColor(0xFF4ed5c7);
                textView.setTextSize(20);
            } else {
                textView.setTextColor(0xFF999999);
                textView.setTextSize(14);
            }
        }
    }

    /**
     * Does nothing when the target is already current. Otherwise it pages with false as the second
     * argument and snaps the sizes: the target label goes to 20 and the old one to 14. Colours are
     * left to the listener's onPageSelected.
     */
    private void selectTab(int target) {
        int curPage = pagerAdapter.getCurrentPosition();
        if (curPage != target) {
            pagerAdapter.selectPageSmooth(target, false);
            ((TextView) radioGroup.getChildAt(target)).setTextSize(20);
            ((TextView) radioGroup.getChildAt(curPage)).setTextSize(14);
        }
    }

    /**
     * The base class handles each click first. The four nav ids map to tab indices 0 to 3, and
     * close gets only the base handling.
     */
    @Override
    @OnClick({R.id.close, R.id.nav_interest, R.id.nav_post_hot, R.id.nav_user, R.id.nav_event})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                break;
            case R.id.nav_interest:
                selectTab(0);
                break;
            case R.id.nav_post_hot:
                selectTab(1);
                break;
            case R.id.nav_user:
                selectTab(2);
                break;
            case R.id.nav_event:
                selectTab(3);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, but pagerAdapter survives, which is why onCreateView has a
        // rebind branch.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
