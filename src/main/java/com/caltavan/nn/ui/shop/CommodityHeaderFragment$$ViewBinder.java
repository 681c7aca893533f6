/*
 * Connects CommodityHeaderFragment to the views of the commodity detail header layout. bind looks
 * up each required view by id and stores it in the fragment's matching field. unbind nulls the
 * same fields again. No click handlers are attached here, because the fragment sets its listeners
 * itself on views it inflates at runtime.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class CommodityHeaderFragment$$ViewBinder<T extends CommodityHeaderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted description if the id is missing, so the layout must contain
   * every one of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shop_icon, "field 'shopIcon'");
    target.shopIcon = finder.castView(view, R.id.shop_icon, "field 'shopIcon'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.shop_state, "field 'shopState'");
    target.shopState = finder.castView(view, R.id.shop_state, "field 'shopState'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.shop_introduce, "field 'shopIntroduce'");
    target.shopIntroduce = finder.castView(view, R.id.shop_introduce, "field 'shopIntroduce'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.sum_num, "field 'sumNum'");
    target.sumNum = finder.castView(view, R.id.sum_num, "field 'sumNum'");
    view = finder.findRequiredView(source, R.id.surplus_num, "field 'surplusNum'");
    target.surplusNum = finder.castView(view, R.id.surplus_num, "field 'surplusNum'");
    view = finder.findRequiredView(source, R.id.code_list, "field 'codeList'");
    target.codeList = finder.castView(view, R.id.code_list, "field 'codeList'");
    view = finder.findRequiredView(source, R.id.end_line, "field 'endLine'");
    // endLine is declared as a plain View, so the found view is stored without a cast.
    target.endLine = view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
  }

  /**
   * Clears the fields assigned in bind; the fragment calls this from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.shopIcon = null;
    target.iconClose = null;
    target.shopState = null;
    target.name = null;
    target.shopIntroduce = null;
    target.progressBar = null;
    target.sumNum = null;
    target.surplusNum = null;
    target.codeList = null;
    target.endLine = null;
    target.headerView = null;
  }
}
