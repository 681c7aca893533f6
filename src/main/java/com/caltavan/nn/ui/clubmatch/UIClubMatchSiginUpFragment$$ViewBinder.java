/*
 * Wires the sign-up fragment's views for ButterKnife. bind looks up each listed id in the inflated
 * layout, casts the view into the matching fragment field, and gives most of them a debounced
 * click listener that forwards to the fragment's single onClick. Of the eleven fields, nine get a
 * listener; tipsValue and templateTitle get none. The two honor-add controls get only a listener
 * and no field. unbind clears the fields and leaves the listeners on the views.
 */
package com.caltavan.nn.ui.clubmatch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

/**
 * Generic over T so the same binder serves subclasses of the fragment; each field written here
 * must stay non-private in the fragment because it is assigned directly.
 */
public class UIClubMatchSiginUpFragment$$ViewBinder<T extends UIClubMatchSiginUpFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch holder reused for every lookup; each findRequiredView overwrites it before the cast
    // and listener that follow.
    View view;
    // The description strings passed to findRequiredView and castView serve only to name the
    // member in ButterKnife's error when the id is absent or has the wrong type.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.tips_txt, "field 'tipsValue'");
    target.tipsValue = finder.castView(view, R.id.tips_txt, "field 'tipsValue'");
    view = finder.findRequiredView(source, R.id.name_value, "field 'nameValue' and method 'onClick'");
    target.nameValue = finder.castView(view, R.id.name_value, "field 'nameValue'");
    // DebouncingOnClickListener calls doClick but drops further clicks until the pending one is
    // handled, so a quick double tap does not open two editors.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.position_value, "field 'positionValue' and method 'onClick'");
    target.positionValue = finder.castView(view, R.id.position_value, "field 'positionValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weixi_value, "field 'weixiValue' and method 'onClick'");
    target.weixiValue = finder.castView(view, R.id.weixi_value, "field 'weixiValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_value, "field 'phoneValue' and method 'onClick'");
    target.phoneValue = finder.castView(view, R.id.phone_value, "field 'phoneValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.team_value, "field 'teamValue' and method 'onClick'");
    target.teamValue = finder.castView(view, R.id.team_value, "field 'teamValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.player_value, "field 'playerValue' and method 'onClick'");
    target.playerValue = finder.castView(view, R.id.player_value, "field 'playerValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.type_value, "field 'typeValue' and method 'onClick'");
    target.typeValue = finder.castView(view, R.id.type_value, "field 'typeValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_name_value, "field 'userNameValue' and method 'onClick'");
    target.userNameValue = finder.castView(view, R.id.user_name_value, "field 'userNameValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.alipay_value, "field 'alipayValue' and method 'onClick'");
    target.alipayValue = finder.castView(view, R.id.alipay_value, "field 'alipayValue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two ids share one honor-adding branch of onClick and have no fragment field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.transfer_recruit_event_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_event_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the fragment keeps no views after its view is gone; the
    // fragment's onDestroyView reaches this through ButterKnife.unbind.
    target.templateTitle = null;
    target.tipsValue = null;
    target.nameValue = null;
    target.positionValue = null;
    target.weixiValue = null;
    target.phoneValue = null;
    target.teamValue = null;
    target.playerValue = null;
    target.typeValue = null;
    target.userNameValue = null;
    target.alipayValue = null;
  }
}
