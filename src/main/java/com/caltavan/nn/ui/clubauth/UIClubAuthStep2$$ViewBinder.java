/*
 * Wires the views of the UIClubAuthStep2 layout into that fragment's fields and sends clicks on
 * its five edit rows to its onViewClicked handler. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target, then attaches a debouncing
 * listener to each row. unbind later clears the seven view fields, so the fragment holds no views
 * once they are torn down.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIClubAuthStep2$$ViewBinder<T extends UIClubAuthStep2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reused for every lookup; each findRequiredView call replaces it before it is cast
    // or given a listener.
    View view;
    // The description string goes into the error the finder raises if the id is absent from the
    // layout, so a renamed or removed id fails here at bind time rather than showing up later as a
    // null field.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = (TemplateTitle) finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (TextView) finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (TextView) finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.idcard_back, "field 'idCardBack'");
    target.idCardBack = (TextView) finder.castView(view, R.id.idcard_back, "field 'idCardBack'");
    view = finder.findRequiredView(source, R.id.idcard_front, "field 'idCardFront'");
    target.idCardFront = (TextView) finder.castView(view, R.id.idcard_front, "field 'idCardFront'");
    // All five rows share one handler that tells them apart by view id, so each listener only
    // forwards the clicked view.
    view = finder.findRequiredView(source, R.id.set_name, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_phone, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_email, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_idcard_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_idcard_front, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners stay on the views being discarded.
    target.templateTitle = null;
    target.progress = null;
    target.name = null;
    target.phone = null;
    target.email = null;
    target.idCardBack = null;
    target.idCardFront = null;
  }
}
