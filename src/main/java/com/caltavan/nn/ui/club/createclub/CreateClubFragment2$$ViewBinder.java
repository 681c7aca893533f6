/*
 * Binds the three views of CreateClubFragment2 from its layout onto the fragment's fields, and
 * wires the add-team button to onViewClicked through a debouncing click listener. unbind clears
 * those same three fields.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RoundRectangleTextView;

public class CreateClubFragment2$$ViewBinder<T extends CreateClubFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.team_list, "field 'teamList'");
    target.teamList = finder.castView(view, R.id.team_list, "field 'teamList'");
    view = finder.findRequiredView(source, R.id.add_team, "field 'addTeam' and method 'onViewClicked'");
    target.addTeam = finder.castView(view, R.id.add_team, "field 'addTeam'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // opens the add-team screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.templateTitle = null;
    target.teamList = null;
    target.addTeam = null;
  }
}
