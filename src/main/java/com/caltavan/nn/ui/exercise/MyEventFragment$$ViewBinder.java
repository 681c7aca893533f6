/*
 * Binds MyEventFragment's layout through ButterKnife. title, titleOne, titleTwo and myPager are
 * cast into the target's fields. titleOne, titleTwo and the close view each get a debouncing
 * listener that forwards to the target's single onClick, which tells them apart by id. unbind
 * nulls only the four fields.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class MyEventFragment$$ViewBinder<T extends MyEventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // This view serves both as a field and as a click source, so it is stored and then given the
    // listener.
    view = finder.findRequiredView(source, R.id.title_one, "field 'titleOne' and method 'onClick'");
    target.titleOne = finder.castView(view, R.id.title_one, "field 'titleOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title_two, "field 'titleTwo' and method 'onClick'");
    target.titleTwo = finder.castView(view, R.id.title_two, "field 'titleTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
    // close is bound only for clicks and has no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.titleOne = null;
    target.titleTwo = null;
    target.myPager = null;
  }
}
