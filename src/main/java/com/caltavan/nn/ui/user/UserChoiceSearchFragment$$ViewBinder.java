/*
 * Looks up the commit text view and the commit_x layout in the source and stores both on the
 * target fragment. Debounced clicks on commit_x are routed to the fragment's onClick(View). Both
 * lookups are required, so findRequiredView throws if either view is missing.
 */
package com.caltavan.nn.ui.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UserChoiceSearchFragment$$ViewBinder<T extends UserChoiceSearchFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.commit, "field 'commit'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view = (View) finder.findRequiredView(source, R.id.commit_x, "field 'commitX' and method 'onClick'");
        target.commitX = finder.castView(view, R.id.commit_x, "field 'commitX'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears both fields so the fragment drops its view references once the view is destroyed.
        target.commit = null;
        target.commitX = null;
    }
}
