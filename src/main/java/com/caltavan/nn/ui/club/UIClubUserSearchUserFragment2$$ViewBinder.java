/*
 * Wires the search fragment's views once its layout is inflated. bind looks up the cancel button
 * and the search input and stores both on the target. Clicks on cancel and on the search-close
 * view go to the target's onClick. unbind clears the two stored fields.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubUserSearchUserFragment2$$ViewBinder<T extends UIClubUserSearchUserFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing, so a layout
        // without cancel breaks binding right away.
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.searchInputEditText = finder.castView(finder.findRequiredView(source, R.id.search_input_edit_text, "field 'searchInputEditText'"), R.id.search_input_edit_text, "field 'searchInputEditText'");
        // search_close only gets a click listener and no field keeps it, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.search_close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.cancel = null;
        target.searchInputEditText = null;
    }
}
