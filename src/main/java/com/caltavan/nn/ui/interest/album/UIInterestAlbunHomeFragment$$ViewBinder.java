/*
 * Binds five views of the fragment's layout to its fields and releases them again. bind finds each
 * id with findRequiredView, casts it to the field's type and assigns it. The create-album and
 * close views also get click listeners that forward to the target's single onClick, which switches
 * on the view id. unbind clears the same fields so the target keeps no views after its layout
 * goes.
 */
package com.caltavan.nn.ui.interest.album;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestAlbunHomeFragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.album.UIInterestAlbunHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.create_album, "field 'createAlbum' and method 'onClick'");
    target.createAlbum = finder.castView(view, R.id.create_album, "field 'createAlbum'");
    // The debouncing listener drops a repeat tap that arrives right after the first, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(
          v
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.container, "field 'container_v'");
    target.container_v = finder.castView(view, R.id.container, "field 'container_v'");
    view = finder.findRequiredView(source, R.id.nav_bar_delete, "field 'navBarDelete' and method 'onClick'");
    target.navBarDelete = finder.castView(view, R.id.nav_bar_delete, "field 'navBarDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(
          v
        );
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay attached to the
    // views.
    target.title = null;
    target.createAlbum = null;
    target.tabBar = null;
    target.container_v = null;
    target.navBarDelete = null;
  }
}
