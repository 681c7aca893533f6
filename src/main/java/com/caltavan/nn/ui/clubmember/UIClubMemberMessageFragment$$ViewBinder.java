/*
 * Binds the views of UIClubMemberMessageFragment's layout to its annotated fields and clears them
 * again. bind looks up each id in the given source, failing with the quoted field name if the id
 * is absent, and casts the view to the field's type. unbind sets each of the thirteen fields back
 * to null, so the fragment keeps no views after its view is destroyed.
 */
package com.caltavan.nn.ui.clubmember;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIClubMemberMessageFragment$$ViewBinder<T extends com.caltavan.nn.ui.clubmember.UIClubMemberMessageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each message string names the field in the error raised when its id is missing, and castView
   * uses it again if the found view has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.member_photo, "field 'memberPhoto'");
    target.memberPhoto = finder.castView(view, R.id.member_photo, "field 'memberPhoto'");
    view = finder.findRequiredView(source, R.id.member_id, "field 'memberId'");
    target.memberId = finder.castView(view, R.id.member_id, "field 'memberId'");
    view = finder.findRequiredView(source, R.id.member_name, "field 'memberName'");
    target.memberName = finder.castView(view, R.id.member_name, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.member_value, "field 'memberValue'");
    target.memberValue = finder.castView(view, R.id.member_value, "field 'memberValue'");
    // The member_poison view is assigned to memberPoison, which the fragment fills with the
    // position text.
    view = finder.findRequiredView(source, R.id.member_poison, "field 'memberPoison'");
    target.memberPoison = finder.castView(view, R.id.member_poison, "field 'memberPoison'");
    view = finder.findRequiredView(source, R.id.member_born_at, "field 'memberBornAt'");
    target.memberBornAt = finder.castView(view, R.id.member_born_at, "field 'memberBornAt'");
    view = finder.findRequiredView(source, R.id.transfer, "field 'transfer'");
    target.transfer = finder.castView(view, R.id.transfer, "field 'transfer'");
    view = finder.findRequiredView(source, R.id.honors, "field 'honors'");
    target.honors = finder.castView(view, R.id.honors, "field 'honors'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.message_linear, "field 'messageLinear'");
    target.messageLinear = finder.castView(view, R.id.message_linear, "field 'messageLinear'");
    view = finder.findRequiredView(source, R.id.auth_user, "field 'authUser'");
    target.authUser = finder.castView(view, R.id.auth_user, "field 'authUser'");
  }

  /**
   * This must clear the same fields that bind sets; a field set in bind but missing here would
   * keep its view referenced after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.memberPhoto = null;
    target.memberId = null;
    target.memberName = null;
    target.memberValue = null;
    target.memberPoison = null;
    target.memberBornAt = null;
    target.transfer = null;
    target.honors = null;
    target.icon = null;
    target.userName = null;
    target.messageLinear = null;
    target.authUser = null;
  }
}
