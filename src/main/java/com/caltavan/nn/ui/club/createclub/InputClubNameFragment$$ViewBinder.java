/*
 * Binds the four views that InputClubNameFragment uses from its inflated layout. Each required id
 * is looked up through the Finder, cast to the field's type and assigned; the quoted field name
 * labels the error when a view is missing. unbind nulls the same four fields, so the fragment
 * keeps no views once its view is gone. The fragment drives both calls through ButterKnife.bind
 * and ButterKnife.unbind.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class InputClubNameFragment$$ViewBinder<T extends InputClubNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'input'");
    target.input = finder.castView(view, R.id.input, "field 'input'");
    view = finder.findRequiredView(source, R.id.input_close, "field 'inputClose'");
    target.inputClose = finder.castView(view, R.id.input_close, "field 'inputClose'");
    view = finder.findRequiredView(source, R.id.input_number, "field 'inputNumber'");
    target.inputNumber = finder.castView(view, R.id.input_number, "field 'inputNumber'");
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
  }

  @Override public void unbind(T target) {
    target.input = null;
    target.inputClose = null;
    target.inputNumber = null;
    target.templateTitle = null;
  }
}
