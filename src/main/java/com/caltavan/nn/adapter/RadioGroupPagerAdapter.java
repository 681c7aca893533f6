/*
 * Keeps a ViewPager and a RadioGroup in step, with page i matched to the group's i-th child.
 * Selecting a page checks the matching button, and checking a button moves the pager to that
 * child's index. Pages are registered as a fragment class plus arguments; each fragment is created
 * on first request in getItem and cached in its FragmentInfo. An optional pageListener receives
 * every pager callback after the adapter has handled it.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class RadioGroupPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * fragment stays null until getItem first asks for this page; position is the entry's index in
     * the list.
     */
    static final class FragmentInfo {

        public Fragment fragment;
        public int position;
        private final Class<?> fragmentClass;
        private final Bundle arguments;

        FragmentInfo(Class<?> _class, Bundle _args) {
            fragmentClass = _class;
            arguments = _args;
        }
    }

    private final ArrayList<FragmentInfo> fragments = new ArrayList<>();

    private ViewPager pager;

    private RadioGroup radioGroup;

    private Context context;
    private int currentPosition = 0;
    private ViewPager.OnPageChangeListener pageListener;

    public RadioGroupPagerAdapter(Fragment fragment, RadioGroup radioGroup, ViewPager pager) {
        // A hosting fragment uses its child fragment manager; an activity uses its support
        // manager.
        super(fragment.getChildFragmentManager());
        init(fragment.getActivity(), radioGroup, pager);
    }

    public RadioGroupPagerAdapter(FragmentActivity fragmentActivity, RadioGroup radioGroup, ViewPager pager) {
        super(fragmentActivity.getSupportFragmentManager());
        init(fragmentActivity, radioGroup, pager);

    }

    private void init(Context context, RadioGroup radioGroup, ViewPager pager) {
        this.context = context;

        // Either view may be null here and be attached later through setPager, setRadioGroup or
        // bind.
        if (pager != null)
            setPager(pager);
        if (radioGroup != null)
            setRadioGroup(radioGroup);
    }

    public RadioGroupPagerAdapter setPager(ViewPager pager) {
        this.pager = pager;
        this.pager.setAdapter(this);
        // This takes the pager's single change listener, so other code should observe pages
        // through setPageListener.
        this.pager.setOnPageChangeListener(this);
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public RadioGroupPagerAdapter setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
        this.radioGroup.setOnCheckedChangeListener(this);
        return this;
    }

    public RadioGroupPagerAdapter bind(ViewPager pager, RadioGroup radioGroup) {
        return setPager(pager).setRadioGroup(radioGroup);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    public void addFragment(Class<?> fragment, Bundle args) {
        // With a group attached, the page count is capped at its child count. For example, with 3
        // buttons, the 4th addFragment throws. Without a group there is no cap.
        if (radioGroup != null)
            if (fragments.size() == radioGroup.getChildCount())
                throw new RuntimeException("Fragment Overload. Maximum " + radioGroup.getChildCount());
        FragmentInfo info = new FragmentInfo(fragment, args);
        fragments.add(info);
        // FragmentInfo does not override equals, so indexOf finds this exact entry, which is the
        // last one (size - 1).
        info.position = fragments.indexOf(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInfo info = fragments.get(position);
        // Created once with Fragment.instantiate and the stored arguments, then reused on later
        // calls.
        if (info.fragment == null)
            info.fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
        return info.fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null)
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only updated here, so it tracks the pager's selection and starts at 0.
        currentPosition = position;
        if (radioGroup != null)
            ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
        if (pageListener != null)
            pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null)
            pageListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id to its child index; for example, the id of the third child moves the
        // pager to page 2. An id that matches no child, such as -1 after clearCheck, leaves the
        // pager alone. The pager must be set before any button is checked.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                pager.setCurrentItem(i);
                return;
            }
        }
    }

    public void selectPage(int position) {
        // Positions at or beyond the page count are ignored. info.position equals the index, so
        // this jumps to the page without animation.
        if (position < fragments.size()) {
            FragmentInfo info = fragments.get(position);
            pager.setCurrentItem(info.position, false);
        }
    }

    public void selectPageSmooth(int position, boolean smoothScroll) {
        if (position < fragments.size()) {
            FragmentInfo info = fragments.get(position);
            pager.setCurrentItem(info.position, smoothScroll);
        }
    }

    public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
}
