/*
 * ButterKnife binder for UIFirstRelnrerestFragment3. It assigns the title bar and the recycler
 * view from the inflated layout to the fragment's fields. It then attaches a debounced listener to
 * the start button that calls the fragment's no-argument onViewClicked. The start button is not
 * stored in a field, so unbind clears only the two stored views.
 */
package com.caltavan.nn.ui.interest;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIFirstRelnrerestFragment3$$ViewBinder<T extends UIFirstRelnrerestFragment3> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titlebar = (TemplateTitle) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'"), R.id.titlebar, "field 'titlebar'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        ((View) finder.findRequiredView(source, R.id.start_home, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Run from the fragment's onDestroyView; the start button's listener remains on that view.
        target.titlebar = null;
        target.recyclerView = null;
    }
}
