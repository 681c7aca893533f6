/*
 * Fills the fragment's view fields from its inflated layout and sends clicks on six views to the
 * fragment's one click handler. bind finds each required view by id in the source, casts it to the
 * field's declared type and stores it; unbind clears the same fourteen fields. The fragment tells
 * the clicked views apart by id inside onViewClicked.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.CircleImageView;

public class UITransfersJobEditInfoFragment$$ViewBinder<T extends UITransfersJobEditInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every view that needs a click listener, so the found view stays in hand after any
    // field assignment.
    View view;
    // member_photo is both a field and a click target, so the found view is kept to attach the
    // listener after the cast; findRequiredView fails with the description text when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.member_photo, "field 'memberPhoto' and method 'onViewClicked'");
    target.memberPhoto = finder.castView(view, R.id.member_photo, "field 'memberPhoto'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in bind calls this same method, passing the clicked view so its id
        // selects the action.
        target.onViewClicked(v);
      }
    });
    // Fields that take no click are found and cast in one expression; castView fails if the view
    // is not of the field's declared type.
    target.gameId = finder.castView(finder.findRequiredView(source, R.id.game_id, "field 'gameId'"), R.id.game_id, "field 'gameId'");
    target.memberName = finder.castView(finder.findRequiredView(source, R.id.member_name, "field 'memberName'"), R.id.member_name, "field 'memberName'");
    target.contact = finder.castView(finder.findRequiredView(source, R.id.contact, "field 'contact'"), R.id.contact, "field 'contact'");
    target.belongClub = finder.castView(finder.findRequiredView(source, R.id.belong_club, "field 'belongClub'"), R.id.belong_club, "field 'belongClub'");
    target.city = finder.castView(finder.findRequiredView(source, R.id.city, "field 'city'"), R.id.city, "field 'city'");
    target.careerBeginAt = finder.castView(finder.findRequiredView(source, R.id.career_begin_at, "field 'careerBeginAt'"), R.id.career_begin_at, "field 'careerBeginAt'");
    target.gameName = finder.castView(finder.findRequiredView(source, R.id.game_name, "field 'gameName'"), R.id.game_name, "field 'gameName'");
    target.position = finder.castView(finder.findRequiredView(source, R.id.position, "field 'position'"), R.id.position, "field 'position'");
    target.role = finder.castView(finder.findRequiredView(source, R.id.role, "field 'role'"), R.id.role, "field 'role'");
    target.matchGroupList = finder.castView(finder.findRequiredView(source, R.id.match_group_list, "field 'matchGroupList'"), R.id.match_group_list, "field 'matchGroupList'");
    target.price = finder.castView(finder.findRequiredView(source, R.id.price, "field 'price'"), R.id.price, "field 'price'");
    target.endTime = finder.castView(finder.findRequiredView(source, R.id.end_time, "field 'endTime'"), R.id.end_time, "field 'endTime'");
    target.templateTitle = finder.castView(finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'"), R.id.templateTitle, "field 'templateTitle'");
    // The commit, edit_1, edit_2, edit_3 and add_photo views are looked up only to attach clicks
    // and are not stored in any field.
    view = finder.findRequiredView(source, R.id.commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_1, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_3, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.add_photo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners attached in bind are not removed
    // here.
    target.memberPhoto = null;
    target.gameId = null;
    target.memberName = null;
    target.contact = null;
    target.belongClub = null;
    target.city = null;
    target.careerBeginAt = null;
    target.gameName = null;
    target.position = null;
    target.role = null;
    target.matchGroupList = null;
    target.price = null;
    target.endTime = null;
    target.templateTitle = null;
  }
}
