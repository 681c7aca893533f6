/*
 * Shows draw records as two pages in a ViewPager, with two tab labels above it. setupPager builds
 * both pages as LuckyDrawRecordFragment2 instances, gives the second type 2, and registers this
 * fragment as page-change listener. Tapping a label jumps to its page, scrolling scales the labels
 * between 1.0 and 0.7, and selecting a page swaps the label colors. Views are bound in
 * onCreateView and released in onDestroyView, so the fields are usable only between those calls.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.FragmentListPagerAdapter;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘抽奖记录
 */
public class DrawRecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.m_pager) ViewPager mPager;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.title_one) TextView titleOne;
    @Bind(R.id.title_two) TextView titleTwo;

    /**
     * Only the class name goes into the bundle, under the "fname" key; no other arguments are
     * passed.
     */
    public static void launchDrawRecord(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("fname", DrawRecordFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment,bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_drawrecord_fragment,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("转盘抽奖记录");
        setupPager();
    }

    public  void setViewScale(View view,float value){
        view.setScaleX(value);
        view.setScaleY(value);
    }
    private void setupPager() {
        // The starting scales match page 0 being shown: the active label at full size and the
        // other at 0.7.
        setViewScale(titleOne,1.0f);
        setViewScale(titleTwo,0.7f);

        // List order sets the page indices. Index 0 pairs with titleOne and index 1 with titleTwo
        // in onClick, onPageScrolled and onPageSelected.
        List<Fragment> fragments = new ArrayList<>();
        LuckyDrawRecordFragment2 fragment2 = new LuckyDrawRecordFragment2();
        fragments.add(fragment2);
        // Only this second page gets setType(2); the first keeps whatever type
        // LuckyDrawRecordFragment2 has by default.
        LuckyDrawRecordFragment2 fragment = new LuckyDrawRecordFragment2();
        fragment.setType(2);
        fragments.add(fragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind runs after super and nulls the view fields, so any later use of mPager or the
        // labels throws NullPointerException.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close,R.id.title_one,R.id.title_two})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.title_one:
                mPager.setCurrentItem(0);
                break;
            case R.id.title_two:
                mPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scale moves linearly with positionOffset: the leaving label shrinks from 1.0 to 0.7 and
        // the arriving one grows from 0.7 to 1.0. For example, at position 0 with offset 0.5 both
        // labels sit at 0.85.
        if(position == 0){
            setViewScale(titleOne,1.0f-0.3f*positionOffset);
            setViewScale(titleTwo,0.7f+0.3f*positionOffset);
        }else if(position == 1){
            setViewScale(titleTwo,1.0f-0.3f*positionOffset);
            setViewScale(titleOne,0.7f+0.3f*positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the second page. The selected label gets 0xff4ed5c7
        // and the other gets 0xff999999.
        if(position == 0){
            titleOne.setTextColor(0xff4ed5c7);
            titleTwo.setTextColor(0xff999999);
        }else{
            titleOne.setTextColor(0xff999999);
            titleTwo.setTextColor(0xff4ed5c7);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
