/*
 * Wires CommentDialogFragment to its layout by storing the close icon, the close container and the
 * title in the fragment's fields. It also routes debounced clicks on the close container to
 * onViewClicked; unbind nulls all three fields.
 */
package com.caltavan.nn.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class CommentDialogFragment$$ViewBinder<T extends CommentDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    // The same view serves both as the close field and as the click target, and the click listener
    // is attached right after the cast.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.iconClose = null;
    target.close = null;
    target.title = null;
  }
}
