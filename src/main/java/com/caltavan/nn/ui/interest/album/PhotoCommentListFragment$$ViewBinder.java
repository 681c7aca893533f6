/*
 * Connects the comment list fragment's views to its fields. bind finds each required view by ID,
 * casts it and stores it, and gives the cancel and write-comment views click listeners that call
 * the fragment's onClick. unbind sets all four fields back to null.
 */
package com.caltavan.nn.ui.interest.album;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class PhotoCommentListFragment$$ViewBinder<T extends PhotoCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.post_comment_write, "field 'postCommentWrite' and method 'onClick'");
    target.postCommentWrite = finder.castView(view, R.id.post_comment_write, "field 'postCommentWrite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Run through ButterKnife.unbind in onDestroyView, so no view from the destroyed layout stays
   * referenced.
   */
  @Override public void unbind(T target) {
    target.cancel = null;
    target.title = null;
    target.postCommentWrite = null;
    target.titleBar = null;
  }
}
