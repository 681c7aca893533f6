/*
 * Hosts an interest post list and a user post list in one container, and lets the title-bar menu
 * switch between them. onCreateView inflates the layout and binds the title view. onViewCreated
 * finds or creates both child fragments and opens tab 0. switchTab shows one child, hides the
 * other and sets the title from titles. Tapping the menu shrinks the activity's tab host and opens
 * a TabMenuWindow seeded with tabIndex; the tab host is restored when the window is dismissed.
 * refresh forwards to whichever child is visible, so it relies on onViewCreated having set both
 * fields.
 */
package com.caltavan.nn.ui.dt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.TabMenuWindow;

public class UIDynamic26Fragment extends BaseFragment implements MainActivity.Refreshable {

    @Bind(R.id.title_name)
    public TextView title_name_tv;

    /**
     * Indexed by tab number, so switchTab accepts only 0 and 1. Any other index overruns this
     * array in updateTitle before any transaction is started.
     */
    final String[] titles = new String[] {"兴趣动态", "牛人动态"};

    DTInterestPostFragment interestFragment;
    DTUserPostFragment userFragment;

    /**
     * The last index passed to switchTab, handed to TabMenuWindow on each menu tap.
     */
    private int tabIndex = 0;

    public UIDynamic26Fragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflateLayoutStandalone(R.layout.ui_dynamic26);
        ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragments already held by the child fragment manager are reused, others are created, and
        // the screen always starts on the interest tab.
        interestFragment = (DTInterestPostFragment) getChildFragmentManager().findFragmentByTag(DTInterestPostFragment.class.getName());
        if (interestFragment == null) {
            interestFragment = (DTInterestPostFragment) Fragment.instantiate(getContext(), DTInterestPostFragment.class.getName());
        }
        userFragment = (DTUserPostFragment) getChildFragmentManager().findFragmentByTag(DTUserPostFragment.class.getName());
        if (userFragment == null) {
            userFragment = (DTUserPostFragment) Fragment.instantiate(getContext(), DTUserPostFragment.class.getName());
        }

        switchTab(0);
    }

    public void switchTab(int index) {

        tabIndex = index;
        updateTitle(index);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Index 0 selects the interest list and every other index selects the user list. A child
        // is added under its class-name tag the first time it is shown, and onViewCreated looks up
        // that tag to reuse it.
        if (index == 0) {

            // On the first call from onViewCreated the user list has not been added yet, so there
            // is nothing to hide.
            if (!interestFragment.isAdded()) {

                transaction.add(R.id.container, interestFragment, DTInterestPostFragment.class.getName());

            } else {

                transaction.show(interestFragment);
                transaction.hide(userFragment);

            }

        } else {

            if (!userFragment.isAdded()) {

                transaction.add(R.id.container, userFragment, DTUserPostFragment.class.getName());
                // Hiding the interest list here keeps only one list visible when the user list
                // first enters the same container.
                transaction.hide(interestFragment);

            } else {

                transaction.show(userFragment);
                transaction.hide(interestFragment);

            }

        }

        // commit schedules the transaction rather than running it at once, so isAdded and isHidden
        // reflect the change only after the manager executes it.
        transaction.commit();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // After unbinding, title_name_tv is null, so switchTab must not run once the view has been
        // destroyed.
        ButterKnife.unbind(this);

    }


    /**
     * 缩小 TabHost 区域
     */
    private void shrinkTabHost() {
        View contentView = getActivity().findViewById(android.R.id.tabhost);

        // Both axes scale together from full size to 90% over 300 ms. restoreTabHost runs the
        // mirror animation, so the two calls must stay paired.
        ObjectAnimator oax = ObjectAnimator.ofFloat(contentView, "scaleX", 1f, 0.9f);
        ObjectAnimator oay = ObjectAnimator.ofFloat(contentView, "scaleY", 1f, 0.9f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.play(oax).with(oay);
        set.start();
    }

    /**
     * 恢复 TabHost 原有显示状态
     */
    private void restoreTabHost() {
        View contentView = getActivity().findViewById(android.R.id.tabhost);

        ObjectAnimator oax = ObjectAnimator.ofFloat(contentView, "scaleX", 0.9f, 1f);
        ObjectAnimator oay = ObjectAnimator.ofFloat(contentView, "scaleY", 0.9f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.play(oax).with(oay);
        set.start();
    }

    @OnClick(R.id.title_menu)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_menu:

                shrinkTabHost();
                // On a selection the window is dismissed before the tab switches. onDismiss then
                // undoes the shrink started above.
                TabMenuWindow window = new TabMenuWindow(getActivity(), tabIndex);
                window.setOnTabSelectListener(new TabMenuWindow.OnTabSelectListener() {
                    @Override
                    public void onTabSelected(TabMenuWindow window, int index) {

                        window.dismiss();
                        switchTab(index);

                    }

                    @Override
                    public void onDismiss() {
                        restoreTabHost();
                    }
                });

                window.show();

                break;

        }


    }

    private void updateTitle(int tabIndex) {

        title_name_tv.setText(titles[tabIndex]);

    }

    @Override
    public void refresh() {

        // The interest list is checked first because after the initial switchTab(0) the user list
        // is not added and therefore not hidden. Checking the user list first would refresh a list
        // that is off screen.
        if (!interestFragment.isHidden()) {

            interestFragment.refresh();

        } else if (!userFragment.isHidden()) {

            userFragment.refresh();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }
}
