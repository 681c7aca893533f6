/*
 * Binds the fragment's view fields to views found by id in an inflated layout, and sends taps on
 * six of those views to the fragment's single onClick method. unbind clears the fields again. bind
 * must run before the fragment reads any bound field. unbind sets each bound field back to null,
 * so the fragment holds no views after its layout is gone, while the click listeners set in bind
 * stay on the views themselves.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;

/**
 * Generic over T so one binder serves the fragment and its subclasses; it writes the target's
 * public fields directly.
 */
public class MultipleInterestChoiceFragment$$ViewBinder<T extends MultipleInterestChoiceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup here is required: the finder fails with the quoted description when the
        // layout has no view with that id, so removing a view from the layout breaks binding at
        // once instead of leaving a null field.
        view = (View) finder.findRequiredView(source, R.id.search_box_layout, "field 'search_box_layout' and method 'onClick'");
        target.search_box_layout = view;
        // The debouncing listener drops a repeat tap that arrives before the previous one has been
        // handled, so a quick double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.search_hit_layout = (View) finder.findRequiredView(source, R.id.search_hit_layout, "field 'search_hit_layout'");
        target.content = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.title_bar = (View) finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
        // The field named container is bound to the container_right id, which the fragment also
        // uses as the host of its club list.
        target.container = (View) finder.findRequiredView(source, R.id.container_right, "field 'container'");
        view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ui_multiple_interest_choice_search = (View) finder.findRequiredView(source, R.id.ui_multiple_interest_choice_search, "field 'ui_multiple_interest_choice_search'");
        view = (View) finder.findRequiredView(source, R.id.search_hot_flex_box_layout, "field 'search_hot_flex_box_layout'");
        // castView checks the found view against the field's type and reports the id and field
        // name if the layout holds a different widget class.
        target.search_hot_flex_box_layout = (FlexboxLayout) finder.castView(view, R.id.search_hot_flex_box_layout, "field 'search_hot_flex_box_layout'");
        view = (View) finder.findRequiredView(source, R.id.search_history_flex_box_layout, "field 'search_history_flex_box_layout'");
        target.search_history_flex_box_layout = (FlexboxLayout) finder.castView(view, R.id.search_history_flex_box_layout, "field 'search_history_flex_box_layout'");
        view = (View) finder.findRequiredView(source, R.id.search_input_edit_text, "field 'search_input_edit_text'");
        target.search_input_edit_text = (EditText) finder.castView(view, R.id.search_input_edit_text, "field 'search_input_edit_text'");
        view = (View) finder.findRequiredView(source, R.id.search_hit_text, "field 'search_hit_text'");
        target.search_hit_text = (TextView) finder.castView(view, R.id.search_hit_text, "field 'search_hit_text'");
        view = (View) finder.findRequiredView(source, R.id.search_close, "field 'search_close' and method 'onClick'");
        target.search_close = (ImageView) finder.castView(view, R.id.search_close, "field 'search_close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.search_results = (View) finder.findRequiredView(source, R.id.search_results, "field 'search_results'");
        // close, skip and close_text get only a click listener and no field, so unbind has nothing
        // to clear for them.
        view = (View) finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.skip, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.close_text, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the thirteen fields are cleared; the click listeners set in bind are left on the
        // views.
        target.search_box_layout = null;
        target.search_hit_layout = null;
        target.content = null;
        target.title_bar = null;
        target.container = null;
        target.cancel = null;
        target.ui_multiple_interest_choice_search = null;
        target.search_hot_flex_box_layout = null;
        target.search_history_flex_box_layout = null;
        target.search_input_edit_text = null;
        target.search_hit_text = null;
        target.search_close = null;
        target.search_results = null;
    }
}
