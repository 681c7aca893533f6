/*
 * Binds WriteTransferJobFragment3's annotated fields to views looked up by id in the given source
 * and routes clicks on three of those views to the target's onViewClicked. bind must run before
 * the target touches its fields, and unbind sets every bound field back to null once the view is
 * gone.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RoundRectangleTextView;

public class WriteTransferJobFragment3$$ViewBinder<T extends com.caltavan.nn.ui.talentmarket.WriteTransferJobFragment3> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails at once with the given description if the id is
   * absent, rather than leaving a null field for later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each id, so each listener must be attached before the next
    // lookup replaces it.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.game_id_tv, "field 'gameIdTv'");
    target.gameIdTv = finder.castView(view, R.id.game_id_tv, "field 'gameIdTv'");
    view = finder.findRequiredView(source, R.id.position_tv, "field 'positionTv'");
    target.positionTv = finder.castView(view, R.id.position_tv, "field 'positionTv'");
    view = finder.findRequiredView(source, R.id.member_photo, "field 'memberPhoto'");
    target.memberPhoto = finder.castView(view, R.id.member_photo, "field 'memberPhoto'");
    view = finder.findRequiredView(source, R.id.member_value, "field 'memberValue'");
    target.memberValue = finder.castView(view, R.id.member_value, "field 'memberValue'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime' and method 'onViewClicked'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
    // Debouncing drops clicks that follow too closely on another, so a double tap on the end time
    // opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    // Send is debounced too, which keeps a fast double tap from submitting the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This id gets a click listener but no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.setting_member_value, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields releases the destroyed view hierarchy while the fragment object itself
   * lives on.
   */
  @Override public void unbind(T target) {
    target.templateTitle = null;
    target.gameIdTv = null;
    target.positionTv = null;
    target.memberPhoto = null;
    target.memberValue = null;
    target.endTime = null;
    target.send = null;
  }
}
