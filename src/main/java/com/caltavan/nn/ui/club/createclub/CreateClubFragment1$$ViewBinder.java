/*
 * Connects the views of a CreateClubFragment1 layout to the fragment's fields and routes their
 * clicks to one handler. bind looks up each view by id in the given source, casts it to the
 * field's type and assigns it. Six clickable rows get debouncing listeners that all call
 * target.onViewClicked, which then branches on the view id. unbind clears the same sixteen fields.
 * ButterKnife.bind in the fragment's onCreateView and ButterKnife.unbind in its onDestroyView run
 * these two methods.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.CircleImageView;

/**
 * T is bounded to CreateClubFragment1 so that bind can write the fragment's package-private fields
 * and call onViewClicked directly.
 */
public class CreateClubFragment1$$ViewBinder<T extends CreateClubFragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, with the description string
    // in the message, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.club_icon, "field 'clubIcon'");
    target.clubIcon = finder.castView(view, R.id.club_icon, "field 'clubIcon'");
    view = finder.findRequiredView(source, R.id.add_photo, "field 'addPhoto' and method 'onViewClicked'");
    target.addPhoto = finder.castView(view, R.id.add_photo, "field 'addPhoto'");
    // The debouncing listener ignores further clicks until the current one has been posted
    // through, so a double tap on the photo row does not start the photo flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // photo_line is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.photo_line, "field 'photoLine'");
    target.photoLine = view;
    view = finder.findRequiredView(source, R.id.club_name, "field 'clubName'");
    target.clubName = finder.castView(view, R.id.club_name, "field 'clubName'");
    view = finder.findRequiredView(source, R.id.setting_club_name, "field 'settingClubName' and method 'onViewClicked'");
    target.settingClubName = finder.castView(view, R.id.setting_club_name, "field 'settingClubName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.setting_create_time, "field 'settingCreateTime' and method 'onViewClicked'");
    target.settingCreateTime = finder.castView(view, R.id.setting_create_time, "field 'settingCreateTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.belong_city, "field 'belongCity'");
    target.belongCity = finder.castView(view, R.id.belong_city, "field 'belongCity'");
    view = finder.findRequiredView(source, R.id.setting_belong_city, "field 'settingBelongCity' and method 'onViewClicked'");
    target.settingBelongCity = finder.castView(view, R.id.setting_belong_city, "field 'settingBelongCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detailed_address, "field 'detailedAddress'");
    target.detailedAddress = finder.castView(view, R.id.detailed_address, "field 'detailedAddress'");
    view = finder.findRequiredView(source, R.id.setting_detailed_address, "field 'settingDetailedAddress' and method 'onViewClicked'");
    target.settingDetailedAddress = finder.castView(view, R.id.setting_detailed_address, "field 'settingDetailedAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile, "field 'profile'");
    // The arrow field gets whichever view with this id the lookup finds, while the fragment
    // reaches the club-name row's arrow through settingClubName.findViewById.
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.setting_profile, "field 'settingProfile' and method 'onViewClicked'");
    target.settingProfile = finder.castView(view, R.id.setting_profile, "field 'settingProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_text, "field 'profileText'");
    target.profileText = finder.castView(view, R.id.profile_text, "field 'profileText'");
    // The title bar is bound as a field only; its back and more actions are set by the fragment in
    // onViewCreated.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
  }

  /**
   * unbind only nulls the fields; it does not remove the click listeners that bind set on the
   * views.
   */
  @Override public void unbind(T target) {
    target.clubIcon = null;
    target.addPhoto = null;
    target.photoLine = null;
    target.clubName = null;
    target.settingClubName = null;
    target.createTime = null;
    target.settingCreateTime = null;
    target.belongCity = null;
    target.settingBelongCity = null;
    target.detailedAddress = null;
    target.settingDetailedAddress = null;
    target.profile = null;
    target.arrow = null;
    target.settingProfile = null;
    target.profileText = null;
    target.templateTitle = null;
  }
}
