/*
 * Wires the author-verification fragment's layout to its fields and click handlers through
 * ButterKnife. bind looks up each view by id in the inflated source, casts it into the matching
 * target field and attaches debounced click listeners that call back into the fragment. unbind
 * nulls those same fields once the view is torn down. The fragment calls bind right after
 * inflating and unbind in onDestroyView.
 */
package com.caltavan.nn.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthAuthorFragment$$ViewBinder<T extends UIAuthAuthorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // every id looked up here must exist.
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_id_card, "field 'mUserIDCard'");
    target.mUserIDCard = finder.castView(view, R.id.user_id_card, "field 'mUserIDCard'");
    // One lookup serves both the field and the submit listener, which is attached before view is
    // reassigned to the next lookup.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'submit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.user_id_card_picture, "field 'mUserIDCardPicture'");
    target.mUserIDCardPicture = finder.castView(view, R.id.user_id_card_picture, "field 'mUserIDCardPicture'");
    view = finder.findRequiredView(source, R.id.user_id_card_type_text_view, "field 'user_id_card_type_text_view'");
    target.user_id_card_type_text_view = finder.castView(view, R.id.user_id_card_type_text_view, "field 'user_id_card_type_text_view'");
    view = finder.findRequiredView(source, R.id.load_rule, "field 'loadRule'");
    target.loadRule = finder.castView(view, R.id.load_rule, "field 'loadRule'");
    // Both this view and close route to target.onClick with the clicked view, since the fragment
    // chooses its action by the view's id.
    view = finder.findRequiredView(source, R.id.user_id_card_type, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_id_card_picture, "method 'selectorIDCardPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectorIDCardPicture();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mUserName = null;
    target.mUserIDCard = null;
    target.mBtnSubmit = null;
    target.mUserIDCardPicture = null;
    target.user_id_card_type_text_view = null;
    target.loadRule = null;
  }
}
