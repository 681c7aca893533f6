/*
 * Wires the views of the club auth tab screen into UIClubAuthMyFragment and clears them again.
 * bind looks up each required view in the source, casts it to the field's type and stores it on
 * the target. The three tab labels also get click listeners that forward to the fragment's
 * onViewClicked, while the indicator and pager are bound as fields only. unbind nulls the same
 * five fields, so the fragment holds no views once its view is gone.
 */
package com.caltavan.nn.ui.clubauth;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.SlideIndicator;

public class UIClubAuthMyFragment$$ViewBinder<T extends UIClubAuthMyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, and castView does the same when the view is not of the field's type, so a layout
        // mismatch shows up at bind time.
        view = (View) finder.findRequiredView(source, R.id.my_club_auth, "field 'myClubAuth' and method 'onViewClicked'");
        target.myClubAuth = finder.castView(view, R.id.my_club_auth, "field 'myClubAuth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.my_player_auth, "field 'myPlayerAuth' and method 'onViewClicked'");
        target.myPlayerAuth = finder.castView(view, R.id.my_player_auth, "field 'myPlayerAuth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.my_personnel_auth, "field 'myPersonnelAuth' and method 'onViewClicked'");
        target.myPersonnelAuth = finder.castView(view, R.id.my_personnel_auth, "field 'myPersonnelAuth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabIndicator = finder.castView((View) finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'"), R.id.tab_indicator, "field 'tabIndicator'");
        target.myPager = finder.castView((View) finder.findRequiredView(source, R.id.myPager, "field 'myPager'"), R.id.myPager, "field 'myPager'");
    }

    @Override
    public void unbind(T target) {
        target.myClubAuth = null;
        target.myPlayerAuth = null;
        target.myPersonnelAuth = null;
        target.tabIndicator = null;
        target.myPager = null;
    }
}
