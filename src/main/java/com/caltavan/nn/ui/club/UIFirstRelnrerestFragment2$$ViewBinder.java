/*
 * Binds the fragment's views. Each required view is looked up by resource id, cast, and stored in
 * the fragment's matching field. The commit button also gets a click listener that calls the
 * fragment's onClick(). bind must run on an inflated layout, and unbind clears the same seven
 * fields.
 */
package com.caltavan.nn.ui.club;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIFirstRelnrerestFragment2$$ViewBinder<T extends UIFirstRelnrerestFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The description string names both the field and the method, so a missing view reports which
    // binding failed.
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    // DebouncingOnClickListener drops taps that arrive before the previous click has been handled,
    // so rapid double taps reach onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Nulls exactly the fields set in bind, so the fragment keeps no view references after its view
   * is destroyed.
   */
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
