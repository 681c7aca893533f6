/*
 * Looks up each required view of the interest-choice fragment's layout by resource id and stores
 * it in the matching public field of the target fragment. It also routes clicks from six views
 * through debouncing listeners into the fragment's one onClick method, which then switches on the
 * view id. bind must run on the inflated root before the fragment uses any of its view fields.
 * unbind sets those fields back to null, so the fragment keeps no view references once its view is
 * gone.
 */
package com.caltavan.nn.ui.interest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;

/**
 * Generic over the fragment type so subclasses can reuse the same bindings. target is final
 * because every anonymous click listener below captures it.
 */
public class MultipleInterestChoiceFragment$$ViewBinder<T extends MultipleInterestChoiceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing, and the quoted text names the field or
        // method in that failure message. castView then casts the found view to the field's
        // declared type, here RecyclerView.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.item_name_rcyclerView, "field 'recyclerView'"), R.id.item_name_rcyclerView, "field 'recyclerView'");
        target.search_box_layout = (View) finder.findRequiredView(source, R.id.search_box_layout, "field 'search_box_layout' and method 'onClick'");
        // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
        // with the previous one. A quick double tap on the search box therefore reaches
        // target.onClick only once.
        target.search_box_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.search_hit_layout = (View) finder.findRequiredView(source, R.id.search_hit_layout, "field 'search_hit_layout'");
        target.content = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.title_bar = (View) finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
        target.container = (View) finder.findRequiredView(source, R.id.container_right, "field 'container'");
        target.cancel = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ui_multiple_interest_choice_search = (View) finder.findRequiredView(source, R.id.ui_multiple_interest_choice_search, "field 'ui_multiple_interest_choice_search'");
        target.search_hot_flex_box_layout = finder.castView((View) finder.findRequiredView(source, R.id.search_hot_flex_box_layout, "field 'search_hot_flex_box_layout'"), R.id.search_hot_flex_box_layout, "field 'search_hot_flex_box_layout'");
        target.search_history_flex_box_layout = finder.castView((View) finder.findRequiredView(source, R.id.search_history_flex_box_layout, "field 'search_history_flex_box_layout'"), R.id.search_history_flex_box_layout, "field 'search_history_flex_box_layout'");
        target.search_input_edit_text = finder.castView((View) finder.findRequiredView(source, R.id.search_input_edit_text, "field 'search_input_edit_text'"), R.id.search_input_edit_text, "field 'search_input_edit_text'");
        target.search_hit_text = finder.castView((View) finder.findRequiredView(source, R.id.search_hit_text, "field 'search_hit_text'"), R.id.search_hit_text, "field 'search_hit_text'");
        // The found view is kept in a local so that the click listener goes on the same instance
        // that was cast into search_close.
        View searchCloseView = (View) finder.findRequiredView(source, R.id.search_close, "field 'search_close' and method 'onClick'");
        target.search_close = finder.castView(searchCloseView, R.id.search_close, "field 'search_close'");
        searchCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close, skip and close_text views that follow are looked up only to attach click
        // listeners. They have no field, so unbind has nothing to clear for them.
        target.search_results = (View) finder.findRequiredView(source, R.id.search_results, "field 'search_results'");
        ((View) finder.findRequiredView(source, R.id.close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.skip, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.close_text, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields assigned in bind are cleared. The fragment's background-load
        // continuations check recyclerView and search_hot_flex_box_layout for null to detect that
        // this has happened.
        target.recyclerView = null;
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
