/*
 * Binds the member-list fragment's title, member container and add button to their layout views
 * and routes clicks on the add button to the fragment's no-argument onViewClicked. unbind clears
 * the three fields again.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RoundRectangleTextView;

public class AddTeamMemberFragment$$ViewBinder<T extends AddTeamMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.member_list, "field 'memberList'");
    target.memberList = finder.castView(view, R.id.member_list, "field 'memberList'");
    view = finder.findRequiredView(source, R.id.add_member, "field 'addMember' and method 'onViewClicked'");
    target.addMember = finder.castView(view, R.id.add_member, "field 'addMember'");
    // Rapid repeated taps are collapsed into one call, so a single tap opens one editor rather
    // than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.templateTitle = null;
    target.memberList = null;
    target.addMember = null;
  }
}
