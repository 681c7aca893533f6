/*
 * Binds the album fragment's view fields to views looked up by id in a source view, and sends
 * clicks from seven of those views and from the stop view to the fragment's single onClick. bind
 * must run before the fragment reads any bound field. unbind nulls every field that bind assigned.
 * The stop view is only given a listener and is never stored, so unbind has nothing to clear for
 * it.
 */
package com.caltavan.nn.ui.interest.album;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UISingleAlbumHomeFragment$$ViewBinder<T extends UISingleAlbumHomeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a missing id fails at once, and the text argument
     * names the field in that error. castView then casts to the field's declared type, and a type
     * mismatch also fails with that text.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iconClose = finder.castView((View) finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'"), R.id.icon_close, "field 'iconClose'");
        View view = (View) finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = finder.castView(view, R.id.close, "field 'close'");
        // ButterKnife's debouncing listener ignores a repeat click that arrives before the
        // re-enable it posts to the main thread has run. All listeners here forward to the same
        // target.onClick, which dispatches on the view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.add_photo_tv, "field 'addPhotoTv' and method 'onClick'");
        target.addPhotoTv = finder.castView(view, R.id.add_photo_tv, "field 'addPhotoTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tabBar = finder.castView((View) finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
        // The field is declared as a plain View, so the found view is stored with only a cast and
        // no castView type check.
        target.tabLine = (View) finder.findRequiredView(source, R.id.tab_line, "field 'tabLine'");
        target.container = finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
        view = (View) finder.findRequiredView(source, R.id.album_controller_tv, "field 'albumControllerTv' and method 'onClick'");
        target.albumControllerTv = finder.castView(view, R.id.album_controller_tv, "field 'albumControllerTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'onClick'");
        target.selectTv = finder.castView(view, R.id.select_tv, "field 'selectTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.controllerBar = finder.castView((View) finder.findRequiredView(source, R.id.controller_bar, "field 'controllerBar'"), R.id.controller_bar, "field 'controllerBar'");
        view = (View) finder.findRequiredView(source, R.id.move_photo, "field 'movePhoto' and method 'onClick'");
        target.movePhoto = finder.castView(view, R.id.move_photo, "field 'movePhoto'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.save_photo, "field 'savePhoto' and method 'onClick'");
        target.savePhoto = finder.castView(view, R.id.save_photo, "field 'savePhoto'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.delete_photo, "field 'deletePhoto' and method 'onClick'");
        target.deletePhoto = finder.castView(view, R.id.delete_photo, "field 'deletePhoto'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.controllerBarInto = finder.castView((View) finder.findRequiredView(source, R.id.controller_bar_into, "field 'controllerBarInto'"), R.id.controller_bar_into, "field 'controllerBarInto'");
        target.uploadIcon = finder.castView((View) finder.findRequiredView(source, R.id.upload_icon, "field 'uploadIcon'"), R.id.upload_icon, "field 'uploadIcon'");
        target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
        target.num = finder.castView((View) finder.findRequiredView(source, R.id.num, "field 'num'"), R.id.num, "field 'num'");
        target.uploadNotifyBar = finder.castView((View) finder.findRequiredView(source, R.id.upload_notify_bar, "field 'uploadNotifyBar'"), R.id.upload_notify_bar, "field 'uploadNotifyBar'");
        // The stop view is looked up only to attach a click listener and is not stored on the
        // target. A missing stop id still fails here, like the fields above.
        View view1 = (View) finder.findRequiredView(source, R.id.stop, "method 'onClick'");
        view1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears every field bind stored so the fragment holds no views after its view is destroyed.
     * Listeners set in bind stay on the views themselves.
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
