/*
 * Connects the views of an inflated album layout to the fields of UISingleAlbumHomeFragment, and
 * sends its buttons to the fragment's single onClick method. bind looks up each id in source
 * through the Finder, casts the view to the field's type and stores it on the target. For
 * clickable ids it also attaches a DebouncingOnClickListener that forwards to target.onClick.
 * unbind clears the same fields, so bind must run before any field is read, and unbind only once
 * the views are no longer used.
 */
package com.caltavan.nn.ui.club.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The type bound T lets one binder serve the fragment and any subclass, since every field it
 * touches is declared on UISingleAlbumHomeFragment.
 */
public class UISingleAlbumHomeFragment$$ViewBinder<T extends UISingleAlbumHomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view passed by the fragment's ButterKnife.bind call. Every lookup uses
   * findRequiredView, so a layout lacking any of these ids fails here rather than leaving a null
   * field; the description strings only feed that failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, and each listener is attached to the view just found,
    // which is the same object stored in the field.
    View view;
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.add_photo_tv, "field 'addPhotoTv' and method 'onClick'");
    target.addPhotoTv = finder.castView(view, R.id.add_photo_tv, "field 'addPhotoTv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.tab_line, "field 'tabLine'");
    // tabLine is declared as a plain View, so no cast is needed.
    target.tabLine = view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.album_controller_tv, "field 'albumControllerTv' and method 'onClick'");
    target.albumControllerTv = finder.castView(view, R.id.album_controller_tv, "field 'albumControllerTv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'onClick'");
    target.selectTv = finder.castView(view, R.id.select_tv, "field 'selectTv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.controller_bar, "field 'controllerBar'");
    target.controllerBar = finder.castView(view, R.id.controller_bar, "field 'controllerBar'");
    view = finder.findRequiredView(source, R.id.move_photo, "field 'movePhoto' and method 'onClick'");
    target.movePhoto = finder.castView(view, R.id.move_photo, "field 'movePhoto'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.save_photo, "field 'savePhoto' and method 'onClick'");
    target.savePhoto = finder.castView(view, R.id.save_photo, "field 'savePhoto'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_photo, "field 'deletePhoto' and method 'onClick'");
    target.deletePhoto = finder.castView(view, R.id.delete_photo, "field 'deletePhoto'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.controller_bar_into, "field 'controllerBarInto'");
    target.controllerBarInto = finder.castView(view, R.id.controller_bar_into, "field 'controllerBarInto'");
    view = finder.findRequiredView(source, R.id.upload_icon, "field 'uploadIcon'");
    target.uploadIcon = finder.castView(view, R.id.upload_icon, "field 'uploadIcon'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.upload_notify_bar, "field 'uploadNotifyBar'");
    target.uploadNotifyBar = finder.castView(view, R.id.upload_notify_bar, "field 'uploadNotifyBar'");
    // The stop button has no field; only its click handler is bound, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.stop, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears exactly the fields set in bind, so the fragment stops referencing the old view tree;
   * the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.addPhotoTv = null;
    target.tabBar = null;
    target.tabLine = null;
    target.container = null;
    target.albumControllerTv = null;
    target.selectTv = null;
    target.controllerBar = null;
    target.movePhoto = null;
    target.savePhoto = null;
    target.deletePhoto = null;
    target.controllerBarInto = null;
    target.uploadIcon = null;
    target.progressBar = null;
    target.num = null;
    target.uploadNotifyBar = null;
  }
}
