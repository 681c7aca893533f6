/*
 * Looks up the required titlebar view in the source, casts it to the target's title type and
 * stores it; unbind clears that field again.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import com.caltavan.nn.R;

public class UIShopCommodityList$$ViewBinder<T extends com.caltavan.nn.ui.shop.UIShopCommodityList> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override
  public void unbind(T target) {
    target.titlebar = null;
  }
}
