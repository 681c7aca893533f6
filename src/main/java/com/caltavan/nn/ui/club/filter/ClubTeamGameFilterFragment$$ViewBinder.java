/*
 * ButterKnife binder used by ClubTeamGameFilterFragment's bind and unbind calls: bind looks up
 * R.id.title_bar (cast to the field's type) and R.id.status_space in the given source view and
 * fails if either is missing, and unbind sets both fields back to null.
 */
package com.caltavan.nn.ui.club.filter;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class ClubTeamGameFilterFragment$$ViewBinder<T extends ClubTeamGameFilterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.titleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.statusSpace = finder.findRequiredView(source, R.id.status_space, "field 'statusSpace'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.statusSpace = null;
    }
}
