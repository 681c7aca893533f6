/*
 * Connects the club preview fragment's widgets to its layout. bind looks up each required view by
 * id in the source and casts it into the matching field of the target. For eight of those views it
 * also attaches a click listener that forwards to the target's single onViewClicked handler.
 * unbind clears the same twenty fields, so the target stops referencing the views once they are
 * torn down. bind must run after the layout has been inflated and before any of those fields is
 * read; unbind is its counterpart when the view goes away.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.CircleImageView;

/**
 * The type parameter lets one binder fill any subclass of the fragment, because every field it
 * writes is a protected member declared on the fragment itself.
 */
public class ClubPreviewFragment$$ViewBinder<T extends ClubPreviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws an exception that carries the given description if the id is
   * absent from the source, so a layout lacking any of these twenty ids cannot be bound at all.
   * castView then converts the found view to the field's declared type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener must come directly after
    // the lookup it belongs to; it attaches to whichever view the variable holds at that moment.
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.club_icon, "field 'clubIcon' and method 'onViewClicked'");
    target.clubIcon = finder.castView(view, R.id.club_icon, "field 'clubIcon'");
    // The debouncing listener ignores a click that arrives before its re-enable step has run, so a
    // quick double tap reaches the handler once. The clicked view is passed on so the handler can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_name, "field 'clubName'");
    target.clubName = finder.castView(view, R.id.club_name, "field 'clubName'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.club_des, "field 'clubDes'");
    target.clubDes = finder.castView(view, R.id.club_des, "field 'clubDes'");
    view = finder.findRequiredView(source, R.id.des_empty, "field 'desEmpty' and method 'onViewClicked'");
    target.desEmpty = finder.castView(view, R.id.des_empty, "field 'desEmpty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_honors, "field 'clubHonors'");
    target.clubHonors = finder.castView(view, R.id.club_honors, "field 'clubHonors'");
    view = finder.findRequiredView(source, R.id.honors_empty, "field 'honorsEmpty' and method 'onViewClicked'");
    target.honorsEmpty = finder.castView(view, R.id.honors_empty, "field 'honorsEmpty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_team_list, "field 'clubTeamList'");
    target.clubTeamList = finder.castView(view, R.id.club_team_list, "field 'clubTeamList'");
    view = finder.findRequiredView(source, R.id.club_icon_text, "field 'clubIconText' and method 'onViewClicked'");
    target.clubIconText = finder.castView(view, R.id.club_icon_text, "field 'clubIconText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_basic_message, "field 'editBasicMessage' and method 'onViewClicked'");
    target.editBasicMessage = finder.castView(view, R.id.edit_basic_message, "field 'editBasicMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_des_edit, "field 'clubDesEdit' and method 'onViewClicked'");
    target.clubDesEdit = finder.castView(view, R.id.club_des_edit, "field 'clubDesEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_des_group, "field 'clubDesGroup'");
    target.clubDesGroup = finder.castView(view, R.id.club_des_group, "field 'clubDesGroup'");
    view = finder.findRequiredView(source, R.id.club_honors_edit, "field 'clubHonorsEdit' and method 'onViewClicked'");
    target.clubHonorsEdit = finder.castView(view, R.id.club_honors_edit, "field 'clubHonorsEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_honors_group, "field 'clubHonorsGroup'");
    target.clubHonorsGroup = finder.castView(view, R.id.club_honors_group, "field 'clubHonorsGroup'");
    // submit is bound like the other clickable views, but it is the only id for which the
    // fragment's handler takes an action.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so none of these references keeps a
   * destroyed view reachable through the fragment.
   */
  @Override
  public void unbind(T target) {
    target.templateTitle = null;
    target.message = null;
    target.clubIcon = null;
    target.clubName = null;
    target.createTime = null;
    target.address = null;
    target.profile = null;
    target.clubDes = null;
    target.desEmpty = null;
    target.clubHonors = null;
    target.honorsEmpty = null;
    target.clubTeamList = null;
    target.clubIconText = null;
    target.editBasicMessage = null;
    target.clubDesEdit = null;
    target.clubDesGroup = null;
    target.clubHonorsEdit = null;
    target.clubHonorsGroup = null;
    target.submit = null;
    target.city = null;
  }
}
