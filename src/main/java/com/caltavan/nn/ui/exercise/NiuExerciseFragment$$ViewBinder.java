/*
 * Connects NiuExerciseFragment to its inflated layout: bind looks up each required view by id,
 * casts it to the declared field type and stores it on the fragment. Every view except root also
 * gets a click listener that forwards to the fragment's single onClick, which then dispatches on
 * the view id. unbind runs when the fragment's view is destroyed and clears the same nine fields,
 * so the fragment keeps no references to a discarded view hierarchy.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * Typed on the fragment so that subclasses of NiuExerciseFragment can reuse the same field and
 * listener wiring.
 */
public class NiuExerciseFragment$$ViewBinder<T extends NiuExerciseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string is only used in the exception message when a view is missing or has
   * the wrong type, so a layout without one of these ids fails here rather than later with a null
   * field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container' and method 'onClick'");
    target.container = (FrameLayout) finder.castView(view, R.id.container, "field 'container'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap cannot, for example, open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.back_icon, "field 'back_icon' and method 'onClick'");
    target.back_icon = (ImageView) finder.castView(view, R.id.back_icon, "field 'back_icon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.close_text, "field 'closeText' and method 'onClick'");
    target.closeText = (TextView) finder.castView(view, R.id.close_text, "field 'closeText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view with id cancel is stored in the field named commit; onClick matches on R.id.cancel,
    // so both names refer to the same button.
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'commit' and method 'onClick'");
    target.commit = (TextView) finder.castView(view, R.id.cancel, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar' and method 'onClick'");
    target.titleBar = (LinearLayout) finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.switch_icon, "field 'switchIcon' and method 'onClick'");
    target.switchIcon = (ImageView) finder.castView(view, R.id.switch_icon, "field 'switchIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // root is looked up without a listener; the fragment only uses it as the target of its scale
    // animations.
    view = (View) finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (LinearLayout) finder.castView(view, R.id.root, "field 'root'");
    view = (View) finder.findRequiredView(source, R.id.nav_bar_delete, "field 'navBarDelete' and method 'onClick'");
    target.navBarDelete = (ImageView) finder.castView(view, R.id.nav_bar_delete, "field 'navBarDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views, which are dropped along with the
   * hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.container = null;
    target.back_icon = null;
    target.closeText = null;
    target.title = null;
    target.commit = null;
    target.titleBar = null;
    target.switchIcon = null;
    target.root = null;
    target.navBarDelete = null;
  }
}
