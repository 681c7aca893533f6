/*
 * Generated-style binder that wires the address fragment's seven view fields to views found in the
 * inflated layout, and later clears them. bind looks up each id in the source view, casts it into
 * the matching target field, and gives the province, city and county views debounced click
 * listeners that all forward to the fragment's single onClick. unbind only nulls the same fields,
 * so it must run after the view is torn down and before the fields are used again.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UISPOrderDetailsAddressFragment$$ViewBinder<T extends UISPOrderDetailsAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the id is absent, so every one of these ids must
    // exist in the fragment's layout; the description string is only used in that error message.
    view = finder.findRequiredView(source, R.id.sp_order_user_name, "field 'etOrderUserName'");
    target.etOrderUserName = finder.castView(view, R.id.sp_order_user_name, "field 'etOrderUserName'");
    view = finder.findRequiredView(source, R.id.sp_order_user_phone, "field 'etOrderUserPhone'");
    target.etOrderUserPhone = finder.castView(view, R.id.sp_order_user_phone, "field 'etOrderUserPhone'");
    view = finder.findRequiredView(source, R.id.sp_order_user_province, "field 'tvOrderUserProvince' and method 'onClick'");
    target.tvOrderUserProvince = finder.castView(view, R.id.sp_order_user_province, "field 'tvOrderUserProvince'");
    // The debouncing listener drops rapid repeat taps, so a double tap opens at most one picker;
    // the three area views share target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sp_order_user_city, "field 'tvOrderUserCity' and method 'onClick'");
    target.tvOrderUserCity = finder.castView(view, R.id.sp_order_user_city, "field 'tvOrderUserCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sp_order_user_county, "field 'tvOrderUserCounty' and method 'onClick'");
    target.tvOrderUserCounty = finder.castView(view, R.id.sp_order_user_county, "field 'tvOrderUserCounty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sp_order_user_address, "field 'etOrderUserAddress'");
    target.etOrderUserAddress = finder.castView(view, R.id.sp_order_user_address, "field 'etOrderUserAddress'");
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field here is what makes later access after unbind fail fast instead of
    // touching views from a destroyed layout.
    target.etOrderUserName = null;
    target.etOrderUserPhone = null;
    target.tvOrderUserProvince = null;
    target.tvOrderUserCity = null;
    target.tvOrderUserCounty = null;
    target.etOrderUserAddress = null;
    target.templateTitle = null;
  }
}
