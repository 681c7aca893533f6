/*
 * Fills and clears the two ButterKnife fields of UIKeywordSearchFragment. Each lookup is required,
 * so a layout missing either id fails with that field's name.
 */
package com.caltavan.nn.ui.common;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIKeywordSearchFragment$$ViewBinder<T extends UIKeywordSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_input_edit_text, "field 'search_input_edit_text'");
    target.search_input_edit_text = finder.castView(view, R.id.search_input_edit_text, "field 'search_input_edit_text'");
    view = finder.findRequiredView(source, R.id.search_box, "field 'search_box'");
    target.search_box = view;
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. It drops both view
   * references.
   */
  @Override public void unbind(T target) {
    target.search_input_edit_text = null;
    target.search_box = null;
  }
}
