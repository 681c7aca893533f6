/*
 * Binds the eight annotated header widgets of UICommodityDetailFragment: bind looks each id up in
 * the given source view and stores the cast view in the matching field, and unbind clears the same
 * fields. The fragment's ButterKnife.bind(this, headerView) call reaches bind with the inflated
 * header as source, and ButterKnife.unbind in onDestroyView reaches unbind.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UICommodityDetailFragment$$ViewBinder<T extends UICommodityDetailFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the id is missing from source, using the quoted field name to
     * identify the field; castView then casts the found view to the field's declared type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.shopIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shop_icon, "field 'shopIcon'"), R.id.shop_icon, "field 'shopIcon'");
        target.shopState = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shop_state, "field 'shopState'"), R.id.shop_state, "field 'shopState'");
        target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
        target.sumNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sum_num, "field 'sumNum'"), R.id.sum_num, "field 'sumNum'");
        target.surplusNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.surplus_num, "field 'surplusNum'"), R.id.surplus_num, "field 'surplusNum'");
        target.listView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.code_list, "field 'listView'"), R.id.code_list, "field 'listView'");
        target.shopIntroduce = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shop_introduce, "field 'shopIntroduce'"), R.id.shop_introduce, "field 'shopIntroduce'");
    }

    /**
     * Nulls each field set by bind, so the fragment no longer holds the widgets of a destroyed
     * header.
     */
    @Override
    public void unbind(T target) {
        target.shopIcon = null;
        target.shopState = null;
        target.name = null;
        target.progressBar = null;
        target.sumNum = null;
        target.surplusNum = null;
        target.listView = null;
        target.shopIntroduce = null;
    }
}
