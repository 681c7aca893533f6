/*
 * Binds the pinned-club sort screen's views into a UIClubSortFragment and sends taps on the
 * more_text view to the fragment's no-argument onClick. unbind clears all four fields again.
 */
package com.caltavan.nn.ui.club;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubSortFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIClubSortFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.close = finder.castView((View) finder.findRequiredView(source, R.id.close, "field 'close'"), R.id.close, "field 'close'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    // This one view is both stored as moreText and given the debounced click listener, so it is
    // looked up only once.
    View view = (View) finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onClick'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.moreText = null;
    target.recyclerView = null;
  }
}
