/*
 * Attaches every view field and click handler of an EditMemberFragment by looking each one up by
 * ID in the given source and casting it to the field's declared type. bind fills 18 fields and
 * puts a debounced click listener on eight views. Each of those listeners forwards the clicked
 * view to the single onViewClicked method, which branches on the view ID. The delete view gets a
 * listener but no field. unbind clears the same 18 fields, so the fragment holds no views once its
 * view is torn down.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class EditMemberFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.createclub.EditMemberFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view local is reused for every lookup. Each step casts the found view to the
   * field's type and stores it on target. The description string names the field or method that
   * needs the view, so a missing view or a wrong type fails with a message pointing at that
   * member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, so every bound field is non-null once
    // bind returns.
    view = (View) finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = (TemplateTitle) finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = (View) finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = (ImageView) finder.castView(view, R.id.photo, "field 'photo'");
    view = (View) finder.findRequiredView(source, R.id.add_photo, "field 'addPhoto' and method 'onViewClicked'");
    target.addPhoto = (RelativeLayout) finder.castView(view, R.id.add_photo, "field 'addPhoto'");
    // The listener captures target, not the field, so a click still reaches the fragment's
    // onViewClicked with the clicked view. The debouncing base class drops rapid repeated clicks,
    // so a double tap opens one editor, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.game_id, "field 'gameId'");
    target.gameId = (TextView) finder.castView(view, R.id.game_id, "field 'gameId'");
    view = (View) finder.findRequiredView(source, R.id.set_game_id, "field 'setGameId' and method 'onViewClicked'");
    target.setGameId = (RelativeLayout) finder.castView(view, R.id.set_game_id, "field 'setGameId'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.position, "field 'position'");
    target.position = (TextView) finder.castView(view, R.id.position, "field 'position'");
    view = (View) finder.findRequiredView(source, R.id.set_position, "field 'setPosition' and method 'onViewClicked'");
    target.setPosition = (RelativeLayout) finder.castView(view, R.id.set_position, "field 'setPosition'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.member_name, "field 'memberName'");
    target.memberName = (TextView) finder.castView(view, R.id.member_name, "field 'memberName'");
    view = (View) finder.findRequiredView(source, R.id.setting_member_name, "field 'settingMemberName' and method 'onViewClicked'");
    target.settingMemberName = (RelativeLayout) finder.castView(view, R.id.setting_member_name, "field 'settingMemberName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.bornAt, "field 'bornAt'");
    target.bornAt = (TextView) finder.castView(view, R.id.bornAt, "field 'bornAt'");
    view = (View) finder.findRequiredView(source, R.id.set_born_at, "field 'setBornAt' and method 'onViewClicked'");
    target.setBornAt = (RelativeLayout) finder.castView(view, R.id.set_born_at, "field 'setBornAt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.transfer_hint, "field 'transferHint'");
    target.transferHint = (TextView) finder.castView(view, R.id.transfer_hint, "field 'transferHint'");
    view = (View) finder.findRequiredView(source, R.id.set_transfer, "field 'setTransfer' and method 'onViewClicked'");
    target.setTransfer = (RelativeLayout) finder.castView(view, R.id.set_transfer, "field 'setTransfer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.transfer, "field 'transfer'");
    target.transfer = (TextView) finder.castView(view, R.id.transfer, "field 'transfer'");
    view = (View) finder.findRequiredView(source, R.id.honors_hint, "field 'honorsHint'");
    target.honorsHint = (TextView) finder.castView(view, R.id.honors_hint, "field 'honorsHint'");
    view = (View) finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = (ImageView) finder.castView(view, R.id.arrow, "field 'arrow'");
    view = (View) finder.findRequiredView(source, R.id.set_honors, "field 'setHonors' and method 'onViewClicked'");
    target.setHonors = (RelativeLayout) finder.castView(view, R.id.set_honors, "field 'setHonors'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.honors, "field 'honors'");
    target.honors = (TextView) finder.castView(view, R.id.honors, "field 'honors'");
    // The delete view is looked up only to receive a click listener; no field holds it, so unbind
    // has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.delete, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Clears exactly the 18 fields bind assigned. Listeners already set on the views stay in place
   * and still point at target.
   */
  @Override public void unbind(T target) {
    target.templateTitle = null;
    target.photo = null;
    target.addPhoto = null;
    target.gameId = null;
    target.setGameId = null;
    target.position = null;
    target.setPosition = null;
    target.memberName = null;
    target.settingMemberName = null;
    target.bornAt = null;
    target.setBornAt = null;
    target.transferHint = null;
    target.setTransfer = null;
    target.transfer = null;
    target.honorsHint = null;
    target.arrow = null;
    target.setHonors = null;
    target.honors = null;
  }
}
