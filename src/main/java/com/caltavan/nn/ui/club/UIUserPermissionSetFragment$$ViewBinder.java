/*
 * Wires a UIUserPermissionSetFragment to its inflated layout. bind looks up thirteen views by
 * resource id, casts each to the type of the matching target field and stores it there. It then
 * attaches a click listener to eleven clickable rows, and every listener forwards to the
 * fragment's single onClick. unbind runs after bind, when the view tree is torn down, and clears
 * the thirteen view fields. The fragment calls these through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

// Generated code from Butter Knife. Do not modify!
public class UIUserPermissionSetFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIUserPermissionSetFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup searches under source, the root view handed to ButterKnife.bind, so the layout
   * must contain each id used below or binding stops at the first one missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent. castView
    // fails when the view does not match the field's declared type, for example an ImageView found
    // where a TextView field is expected. The quoted string only feeds those error messages.
    view = finder.findRequiredView(source, R.id.permission_set_background, "field 'permissionSetBackground'");
    target.permissionSetBackground = finder.castView(view, R.id.permission_set_background, "field 'permissionSetBackground'");
    view = finder.findRequiredView(source, R.id.permission_send_notice, "field 'permissionSendNotice'");
    target.permissionSendNotice = finder.castView(view, R.id.permission_send_notice, "field 'permissionSendNotice'");
    view = finder.findRequiredView(source, R.id.permission_set_lable, "field 'permissionSetLable'");
    target.permissionSetLable = finder.castView(view, R.id.permission_set_lable, "field 'permissionSetLable'");
    view = finder.findRequiredView(source, R.id.permission_create_album, "field 'permissionCreateAlbum'");
    target.permissionCreateAlbum = finder.castView(view, R.id.permission_create_album, "field 'permissionCreateAlbum'");
    // The permissionMakeChat field is filled from the permission_make_see id, and the fragment
    // pairs it with the make_see row in onClick and setPermissionText.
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
    // The close icon is a separate view from the clickable close row bound below. Only the row
    // gets a listener; the icon is kept so applyColour can swap its image.
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.permission_set_schedule, "field 'permissionSetSchedule'");
    target.permissionSetSchedule = finder.castView(view, R.id.permission_set_schedule, "field 'permissionSetSchedule'");
    // Each clickable id is a row container, distinct from the label TextView bound above. For
    // example, set_background opens the picker, while permission_set_background shows the chosen
    // value.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap opens one dialog, not two. Every listener calls the same
    // target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_background, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.send_notice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_lable, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedule, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_album, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.make_see, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.invitation_chat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.invitation_person, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_post, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.person_esc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the thirteen view fields are cleared; the listeners set in bind are not removed here. The
   * fragment's club and permission fields are not touched, so they survive a view rebuild.
   */
  @Override public void unbind(T target) {
    target.permissionSetBackground = null;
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
    target.permissionSetSchedule = null;
  }
}
