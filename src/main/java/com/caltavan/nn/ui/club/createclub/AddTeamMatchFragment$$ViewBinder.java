/*
 * Binds the match-entry fragment's fields to the views in its inflated layout and routes clicks on
 * the date, the two clear icons and the delete button to the fragment's single onViewClicked(View)
 * handler. bind looks up each view by resource id in the source, casts it to the field's declared
 * type and stores it on the target. unbind nulls the same nine fields, so bind must run before the
 * fragment touches any of them and none may be used after unbind.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class AddTeamMatchFragment$$ViewBinder<T extends AddTeamMatchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the quoted description when the id is
    // missing from the layout, so a layout edit that drops one of these ids breaks binding at once
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // DebouncingOnClickListener collapses rapid repeated taps into one call. All four clickable
    // views share one handler, which tells them apart by the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_name, "field 'matchName'");
    target.matchName = finder.castView(view, R.id.match_name, "field 'matchName'");
    view = finder.findRequiredView(source, R.id.profile_close, "field 'profileClose' and method 'onViewClicked'");
    target.profileClose = finder.castView(view, R.id.profile_close, "field 'profileClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_name_num, "field 'matchNameNum'");
    target.matchNameNum = finder.castView(view, R.id.match_name_num, "field 'matchNameNum'");
    view = finder.findRequiredView(source, R.id.honor, "field 'honor'");
    target.honor = finder.castView(view, R.id.honor, "field 'honor'");
    view = finder.findRequiredView(source, R.id.honor_close, "field 'honorClose' and method 'onViewClicked'");
    target.honorClose = finder.castView(view, R.id.honor_close, "field 'honorClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.honor_num, "field 'honorNum'");
    target.honorNum = finder.castView(view, R.id.honor_num, "field 'honorNum'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every bound reference so the fragment stops holding views once its view hierarchy is
    // destroyed.
    target.templateTitle = null;
    target.time = null;
    target.matchName = null;
    target.profileClose = null;
    target.matchNameNum = null;
    target.honor = null;
    target.honorClose = null;
    target.honorNum = null;
    target.delete = null;
  }
}
