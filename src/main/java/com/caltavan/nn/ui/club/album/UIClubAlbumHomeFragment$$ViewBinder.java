/*
 * Connects the album home fragment's view fields to the views in its inflated layout and clears
 * them again. bind looks up each required view by id, casts it into the matching target field and
 * gives the two tappable views a click listener that forwards to target.onClick. unbind drops
 * those references.
 */
package com.caltavan.nn.ui.club.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubAlbumHomeFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.album.UIClubAlbumHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error that is raised when no view with this id
    // exists in the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.create_album, "field 'createAlbum' and method 'onClick'");
    target.createAlbum = finder.castView(view, R.id.create_album, "field 'createAlbum'");
    // Taps that arrive in quick succession are dropped, so a double tap does not open the create
    // dialog twice; both listeners share the target's onClick, which switches on view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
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
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fragment calls ButterKnife.unbind in onDestroyView, so these fields are null between a
    // view's destruction and the next bind.
    target.title = null;
    target.createAlbum = null;
    target.tabBar = null;
    target.container_v = null;
    target.navBarDelete = null;
  }
}
