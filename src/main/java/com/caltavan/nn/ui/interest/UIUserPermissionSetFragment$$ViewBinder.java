/*
 * Connects UIUserPermissionSetFragment to its inflated layout. bind looks up thirteen views by
 * resource id and stores each one in the matching field of the target. It then attaches a click
 * listener to eleven other ids, and every listener forwards to the target's single onClick. unbind
 * clears only the thirteen view fields, so any target must have been bound before its fields are
 * read.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The binder is generic in T so it also serves subclasses of the fragment. It writes the
 * fragment's package-visible fields directly, which is why it has to sit in the same package.
 */
public class UIUserPermissionSetFragment$$ViewBinder<T extends UIUserPermissionSetFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView throws if the id is absent from
    // source and puts the quoted description in its message, so a layout that lacks any of these
    // ids fails at bind time instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.permission_set_background, "field 'permissionSetBackground'");
    // castView casts the found view to the field's declared type, here TextView, and reports the
    // same id and description if the cast fails.
    target.permissionSetBackground = finder.castView(view, R.id.permission_set_background, "field 'permissionSetBackground'");
    view = finder.findRequiredView(source, R.id.permission_create_exercise, "field 'permissionCreateExercise'");
    target.permissionCreateExercise = finder.castView(view, R.id.permission_create_exercise, "field 'permissionCreateExercise'");
    view = finder.findRequiredView(source, R.id.permission_send_notice, "field 'permissionSendNotice'");
    target.permissionSendNotice = finder.castView(view, R.id.permission_send_notice, "field 'permissionSendNotice'");
    view = finder.findRequiredView(source, R.id.permission_set_lable, "field 'permissionSetLable'");
    target.permissionSetLable = finder.castView(view, R.id.permission_set_lable, "field 'permissionSetLable'");
    view = finder.findRequiredView(source, R.id.permission_create_album, "field 'permissionCreateAlbum'");
    target.permissionCreateAlbum = finder.castView(view, R.id.permission_create_album, "field 'permissionCreateAlbum'");
    // The id permission_make_see is stored in the field permissionMakeChat. The description names
    // the field, so an error here reports permissionMakeChat.
    view = finder.findRequiredView(source, R.id.permission_make_see, "field 'permissionMakeChat'");
    target.permissionMakeChat = finder.castView(view, R.id.permission_make_see, "field 'permissionMakeChat'");
    view = finder.findRequiredView(source, R.id.permission_invitation_chat, "field 'permissionInvitationChat'");
    target.permissionInvitationChat = finder.castView(view, R.id.permission_invitation_chat, "field 'permissionInvitationChat'");
    view = finder.findRequiredView(source, R.id.permission_invitation_person, "field 'permissionInvitationPerson'");
    target.permissionInvitationPerson = finder.castView(view, R.id.permission_invitation_person, "field 'permissionInvitationPerson'");
    view = finder.findRequiredView(source, R.id.permission_delete_post, "field 'permissionDeletePost'");
    target.permissionDeletePost = finder.castView(view, R.id.permission_delete_post, "field 'permissionDeletePost'");
    view = finder.findRequiredView(source, R.id.permission_person_esc, "field 'permissionPersonEsc'");
    target.permissionPersonEsc = finder.castView(view, R.id.permission_person_esc, "field 'permissionPersonEsc'");
    // iconClose and tabBar are an image and a layout rather than text. The fragment recolours them
    // once binding is done.
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    // Click targets use their own ids, separate from the bound text views. Here the description
    // names the method, so a missing id reports method 'onClick'.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    // DebouncingOnClickListener shares one enabled flag across all its instances. A click clears
    // the flag, and a post on the main thread sets it again. Two quick taps, even on different
    // targets here, therefore reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener passes the clicked view itself, so the target tells the eleven sources
        // apart by view.getId().
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.set_background, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.create_exercise, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.send_notice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.set_lable, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.create_album, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.make_see, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.invitation_chat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.invitation_person, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_post, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.person_esc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The listeners set in bind stay on the views until those views
    // are discarded.
    target.permissionSetBackground = null;
    target.permissionCreateExercise = null;
    target.permissionSendNotice = null;
    target.permissionSetLable = null;
    target.permissionCreateAlbum = null;
    target.permissionMakeChat = null;
    target.permissionInvitationChat = null;
    target.permissionInvitationPerson = null;
    target.permissionDeletePost = null;
    target.permissionPersonEsc = null;
    target.iconClose = null;
    target.title = null;
    target.tabBar = null;
  }
}
