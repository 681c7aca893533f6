/*
 * Wires UICreateScheduleFragment to its inflated layout. bind looks up each required view by
 * resource id and casts it into the matching fragment field. For ten of those ids it also installs
 * a click listener that forwards to the fragment's single onViewClicked(View), which then switches
 * on the view id. unbind clears the fifteen view fields again. bind must run before any of these
 * fields is read, and unbind once the views are gone.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.CircleImageView;

public class UICreateScheduleFragment$$ViewBinder<T extends UICreateScheduleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind. findRequiredView throws when an id is
   * missing from the layout, using the description string to name the field or method, so every id
   * listed here must exist in that layout. One local variable is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.title_edit, "field 'titleEdit'");
    target.titleEdit = finder.castView(view, R.id.title_edit, "field 'titleEdit'");
    view = finder.findRequiredView(source, R.id.title_num, "field 'titleNum'");
    target.titleNum = finder.castView(view, R.id.title_num, "field 'titleNum'");
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.content_num, "field 'contentNum'");
    target.contentNum = finder.castView(view, R.id.content_num, "field 'contentNum'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.type_color, "field 'typeColor'");
    target.typeColor = finder.castView(view, R.id.type_color, "field 'typeColor'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    // For a view that is both a field and a click target, the description names both, and the same
    // instance receives the cast and the listener.
    view = finder.findRequiredView(source, R.id.start_time_tv, "field 'startTimeTv' and method 'onViewClicked'");
    target.startTimeTv = finder.castView(view, R.id.start_time_tv, "field 'startTimeTv'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap reaches onViewClicked once instead of opening two
    // pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_tv, "field 'endTimeTv' and method 'onViewClicked'");
    target.endTimeTv = finder.castView(view, R.id.end_time_tv, "field 'endTimeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.limit_num_tv, "field 'limitNumTv' and method 'onViewClicked'");
    target.limitNumTv = finder.castView(view, R.id.limit_num_tv, "field 'limitNumTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.closing_tv, "field 'closingTv' and method 'onViewClicked'");
    target.closingTv = finder.castView(view, R.id.closing_tv, "field 'closingTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // sendPost is bound as a field only and gets no click listener; the fragment reads its checked
    // state when submitting.
    view = finder.findRequiredView(source, R.id.send_post, "field 'sendPost'");
    target.sendPost = finder.castView(view, R.id.send_post, "field 'sendPost'");
    view = finder.findRequiredView(source, R.id.closing_date_root, "field 'closingDateRoot' and method 'onViewClicked'");
    target.closingDateRoot = finder.castView(view, R.id.closing_date_root, "field 'closingDateRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The five *_root containers are click targets only, with no field, so nothing is stored for
    // them here and nothing is cleared for them in unbind.
    view = finder.findRequiredView(source, R.id.address_root, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.type_root, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.start_time_root, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_root, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.limit_num_root, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * After this runs, every bound field is null, so any callback that can still fire later must
   * check for null, as the fragment's focus listeners do. The listeners already set on the views
   * are left in place.
   */
  @Override public void unbind(T target) {
    target.templateTitle = null;
    target.titleEdit = null;
    target.titleNum = null;
    target.contentEdit = null;
    target.contentNum = null;
    target.addressTv = null;
    target.typeColor = null;
    target.typeTxt = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.limitNumTv = null;
    target.toggleButton = null;
    target.closingTv = null;
    target.sendPost = null;
    target.closingDateRoot = null;
  }
}
