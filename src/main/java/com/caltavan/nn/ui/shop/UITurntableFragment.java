/*
 * Hosts the turntable screen: a ViewPager of wheel pages from TurntablePagerAdapter, kept in step
 * with a RadioGroup of tabs, under a title bar whose back action calls goBack and whose more
 * action shows TurntableWindow. launch puts the user into the arguments under "user" and starts
 * this fragment through DelegateFragmentActivity for a result.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.TurntablePagerAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.TurntableWindow;

/**
 * The shop's turntable: two wheels (type 1 and type 2), one page each; the title's "more" opens the
 * turntable menu (draw records).
 */
public class UITurntableFragment extends BaseFragment {

    public static void launch(Fragment fragment, User user) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        DelegateFragmentActivity.startFragmentForResult(fragment, UITurntableFragment.class, args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_turntable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TemplateTitle title = view.findViewById(R.id.templateTitle);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurntableWindow.show(UITurntableFragment.this);
            }
        });
        final ViewPager pager = view.findViewById(R.id.viewpage);
        final RadioGroup tabs = view.findViewById(R.id.radioGroup);
        // The child fragment manager ties the wheel pages to this fragment's lifecycle.
        pager.setAdapter(new TurntablePagerAdapter(getChildFragmentManager()));
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab's index among the group's children is used as the page index, so tab
                // order must match page order in the adapter.
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The reverse direction: this assumes every page has a radio child at the same
                // index, else getChildAt returns null.
                tabs.check(tabs.getChildAt(position).getId());
            }
        });
        // Checking the first tab fires the listener above, which selects page 0.
        tabs.check(tabs.getChildAt(0).getId());
    }
}
