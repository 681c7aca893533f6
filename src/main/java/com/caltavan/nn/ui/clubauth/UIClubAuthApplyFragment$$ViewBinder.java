/*
 * Wires the three clickable views in the apply layout to target.onClick. Each uses a
 * DebouncingOnClickListener, which ignores a second tap that comes in too fast. findRequiredView
 * throws if an id is missing. unbind is empty because no fields are bound.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubAuthApplyFragment$$ViewBinder<T extends UIClubAuthApplyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only in the error message if the view is missing.
        view = (View) finder.findRequiredView(source, R.id.club_auth_club, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.club_auth_user_1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.club_auth_user_2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
