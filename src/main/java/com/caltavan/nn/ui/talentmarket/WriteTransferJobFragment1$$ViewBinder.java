/*
 * Connects the fragment's views to its fields and routes clicks to it. `bind` looks up each
 * required id in `source`, casts it into the matching field on `target`, and attaches click
 * listeners. Five clickable ids all call the one `target.onViewClicked`, which tells them apart by
 * view id. `unbind` clears only the seven view fields.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class WriteTransferJobFragment1$$ViewBinder<T extends com.caltavan.nn.ui.talentmarket.WriteTransferJobFragment1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each lookup is immediately cast into a field, given a
    // listener, or both.
    View view;
    // The description string names the field or method that needs the view, for the error
    // `findRequiredView` raises when the id is absent from `source`.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    // `add_photo` is both a stored field and a click target, so the same view is cast and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.add_photo, "field 'addPhoto' and method 'onViewClicked'");
    target.addPhoto = finder.castView(view, R.id.add_photo, "field 'addPhoto'");
    // The debouncing wrapper drops a tap that arrives while an earlier click is still being
    // handled, so one quick double tap cannot open the photo flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.game_id, "field 'gameId'");
    target.gameId = finder.castView(view, R.id.game_id, "field 'gameId'");
    view = finder.findRequiredView(source, R.id.member_name, "field 'memberName'");
    target.memberName = finder.castView(view, R.id.member_name, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.contact_way, "field 'contactWay'");
    target.contactWay = finder.castView(view, R.id.contact_way, "field 'contactWay'");
    view = finder.findRequiredView(source, R.id.belong_club, "field 'belongClub'");
    target.belongClub = finder.castView(view, R.id.belong_club, "field 'belongClub'");
    // These four ids only need click handling and have no field. `onViewClicked` identifies them
    // by `v.getId()`.
    view = finder.findRequiredView(source, R.id.set_game_id, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_member_name, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_contact_way, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_belong_club, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.templateTitle = null;
    target.photo = null;
    target.addPhoto = null;
    target.gameId = null;
    target.memberName = null;
    target.contactWay = null;
    target.belongClub = null;
  }
}
