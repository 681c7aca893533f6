/*
 * A two-tab screen whose ViewPager holds two EventListFragment pages: the default one and one set
 * to type 2. The title views select pages, and onPageScrolled scales the two titles between 1 and
 * 0.7 as the pager moves. onPageSelected swaps their colours, and close ends the screen.
 */
package com.caltavan.nn.ui.exercise;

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
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyEventFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.myPager)
    ViewPager myPager;
    @Bind(R.id.title_one)
    TextView titleOne;
    @Bind(R.id.title_two)
    TextView titleTwo;
    @Bind(R.id.title)
    TextView title;

    public static void open(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("fname",MyEventFragment.class.getName());
        DelegateFragmentActivity.start(fragment,bundle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_my_event_main,container,false);
        ButterKnife.bind(this,view);
        title.setText("我的活动");
        setupPager();
        return view;
    }

    /**
     * The order fixes the page indices: 0 is the default list and 1 is type 2, matching the
     * setCurrentItem calls in onClick.
     */
    public List<Fragment> createFragments(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new EventListFragment());
        EventListFragment realFragment = new EventListFragment();
        realFragment.setType(2);
        fragments.add(realFragment);
        return fragments;
    }

    public void setupPager(){
        // The starting scales match page 0 being shown. Text colours are set only in
        // onPageSelected, so the initial ones come from the layout.
        setScale(titleOne, 1f);
        setScale(titleTwo, 0.7f);
        final List<Fragment> fragments = createFragments();
        // The list is built once, and getItem returns those same instances instead of creating new
        // pages.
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
        myPager.addOnPageChangeListener(this);
    }


    public void setScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.title_one, R.id.title_two ,R.id.close})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_one:
                myPager.setCurrentItem(0);
                break;
            case R.id.title_two:
                myPager.setCurrentItem(1);
                break;

            case R.id.close:
                close();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Worked example: at position 0 with offset 0.5, titleOne becomes 1 − 0.15 = 0.85 and
        // titleTwo 0.7 + 0.15 = 0.85. At offset 1 they reach 0.7 and 1.0.
        if (position == 0) {
            setScale(titleOne, 1 - 0.3f * positionOffset);
            setScale(titleTwo, 0.7f + 0.3f * positionOffset);
        } else if (position == 1) {
            setScale(titleTwo, 1 - 0.3f * positionOffset);
            setScale(titleOne, 0.7f + 0.3f * positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            titleOne.setTextColor(0xff4ed5c7);
            titleTwo.setTextColor(0xff999999);
        } else if (position == 1) {
            titleOne.setTextColor(0xff999999);
            titleTwo.setTextColor(0xff4ed5c7);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
