/*
 * Wires the views of the user home page layout into UserHomePageFragment3's fields so the fragment
 * can use them after inflation. bind is called through ButterKnife.bind with the inflated root as
 * source. Each id is looked up with findRequiredView, which fails with the quoted description if
 * the layout lacks that id, and the view is then cast to the field's declared type. unbind clears
 * the same eleven fields and is reached through ButterKnife.unbind in the fragment's
 * onDestroyView.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UserHomePageFragment3$$ViewBinder<T extends UserHomePageFragment3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair finds the view and then casts it, so a
    // mismatch between the layout's view type and the field's type shows up at bind time instead
    // of at first use.
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_policy, "field 'userPolicy'");
    target.userPolicy = finder.castView(view, R.id.user_policy, "field 'userPolicy'");
    view = finder.findRequiredView(source, R.id.my_send, "field 'mySend'");
    target.mySend = finder.castView(view, R.id.my_send, "field 'mySend'");
    view = finder.findRequiredView(source, R.id.gold_num, "field 'goldNum'");
    target.goldNum = finder.castView(view, R.id.gold_num, "field 'goldNum'");
    view = finder.findRequiredView(source, R.id.friends_num, "field 'friendsNum'");
    target.friendsNum = finder.castView(view, R.id.friends_num, "field 'friendsNum'");
    view = finder.findRequiredView(source, R.id.task_no_read_number, "field 'shopNoReadNumber'");
    target.shopNoReadNumber = finder.castView(view, R.id.task_no_read_number, "field 'shopNoReadNumber'");
    view = finder.findRequiredView(source, R.id.friend_apply_point, "field 'friendApplyPoint'");
    target.friendApplyPoint = finder.castView(view, R.id.friend_apply_point, "field 'friendApplyPoint'");
    view = finder.findRequiredView(source, R.id.gold_red_point, "field 'goldRedPointNum'");
    target.goldRedPointNum = finder.castView(view, R.id.gold_red_point, "field 'goldRedPointNum'");
    view = finder.findRequiredView(source, R.id.my_club, "field 'myClub'");
    target.myClub = finder.castView(view, R.id.my_club, "field 'myClub'");
    view = finder.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    target.spaceView = finder.castView(view, R.id.space_view, "field 'spaceView'");
  }

  /**
   * Only field references are dropped here. bind attached no listeners, so there is nothing else
   * to undo.
   */
  @Override
  public void unbind(T target) {
    target.userIcon = null;
    target.userName = null;
    target.userPolicy = null;
    target.mySend = null;
    target.goldNum = null;
    target.friendsNum = null;
    target.shopNoReadNumber = null;
    target.friendApplyPoint = null;
    target.goldRedPointNum = null;
    target.myClub = null;
    target.spaceView = null;
  }
}
