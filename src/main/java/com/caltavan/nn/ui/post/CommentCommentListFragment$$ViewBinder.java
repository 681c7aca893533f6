/*
 * Wires CommentCommentListFragment to its layout. bind looks up the order icon and order label
 * views and stores them in the fragment's fields. It attaches debouncing click listeners to four
 * views (close, the order row, edit and the post source link), and each of them calls the
 * fragment's single onClick. unbind clears only the two fields.
 */
package com.caltavan.nn.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class CommentCommentListFragment$$ViewBinder<T extends CommentCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the description string names
    // the field in that error; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.comment_order_mask, "field 'img_comment_order_mask'");
    target.img_comment_order_mask = finder.castView(view, R.id.comment_order_mask, "field 'img_comment_order_mask'");
    view = finder.findRequiredView(source, R.id.comment_order_name, "field 'img_comment_order_name'");
    target.img_comment_order_name = finder.castView(view, R.id.comment_order_name, "field 'img_comment_order_name'");
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.comment_order_linear_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.post_souce, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listeners set in bind are left on the views; only the two view fields are nulled.
    target.img_comment_order_mask = null;
    target.img_comment_order_name = null;
  }
}
