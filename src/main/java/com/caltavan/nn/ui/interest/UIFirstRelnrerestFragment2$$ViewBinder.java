/*
 * Wires the fragment's view fields to views looked up by id in the given source, and releases them
 * again. bind looks up each required view, casts it into the matching field on the target, and
 * gives the commit button a click listener that calls the target's onClick. unbind sets every
 * bound field back to null, so the fragment holds no views after its layout is gone.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;

public class  UIFirstRelnrerestFragment2$$ViewBinder<T extends com.caltavan.nn.ui.interest.UIFirstRelnrerestFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so
    // every id listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.close, "field 'close'");
    target.close = finder.castView(view, com.caltavan.nn.R.id.close, "field 'close'");
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.caltavan.nn.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, com.caltavan.nn.R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.root, "field 'root'");
    target.root = finder.castView(view, com.caltavan.nn.R.id.root, "field 'root'");
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.content, "field 'content'");
    target.content = finder.castView(view, com.caltavan.nn.R.id.content, "field 'content'");
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, com.caltavan.nn.R.id.commit, "field 'commit'");
    // DebouncingOnClickListener routes the click to doClick, which forwards it to the target's
    // commit handler.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, com.caltavan.nn.R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, com.caltavan.nn.R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.titleBar = null;
    target.root = null;
    target.content = null;
    target.commit = null;
    target.recyclerView = null;
  }
}
