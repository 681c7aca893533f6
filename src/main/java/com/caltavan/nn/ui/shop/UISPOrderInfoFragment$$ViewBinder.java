/*
 * Binds the ten view fields of UISPOrderInfoFragment to its inflated order layout. bind looks up
 * each required id, casts it to the field's type and stores it on the target, and no click
 * listeners are installed. unbind clears the same ten fields.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UISPOrderInfoFragment$$ViewBinder<T extends UISPOrderInfoFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the quoted description when the id is
        // absent. castView fails when the found view does not match the field type, such as
        // TemplateTitle here.
        view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
        target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
        view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
        target.tips = finder.castView(view, R.id.tips, "field 'tips'");
        view = finder.findRequiredView(source, R.id.sp_order_logistics_id, "field 'spOrderLogisticsId'");
        target.spOrderLogisticsId = finder.castView(view, R.id.sp_order_logistics_id, "field 'spOrderLogisticsId'");
        view = finder.findRequiredView(source, R.id.sp_order_id, "field 'spOrderId'");
        target.spOrderId = finder.castView(view, R.id.sp_order_id, "field 'spOrderId'");
        view = finder.findRequiredView(source, R.id.sp_order_time, "field 'spOrderTime'");
        target.spOrderTime = finder.castView(view, R.id.sp_order_time, "field 'spOrderTime'");
        view = finder.findRequiredView(source, R.id.sp_order_address, "field 'spOrderAddress'");
        target.spOrderAddress = finder.castView(view, R.id.sp_order_address, "field 'spOrderAddress'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.play_gold_and_memony, "field 'playGoldAndMemony'");
        target.playGoldAndMemony = finder.castView(view, R.id.play_gold_and_memony, "field 'playGoldAndMemony'");
        view = finder.findRequiredView(source, R.id.sp_order_play, "field 'spOrderPlay'");
        target.spOrderPlay = finder.castView(view, R.id.sp_order_play, "field 'spOrderPlay'");
    }

    @Override
    public void unbind(T target) {
        target.templateTitle = null;
        target.tips = null;
        target.spOrderLogisticsId = null;
        target.spOrderId = null;
        target.spOrderTime = null;
        target.spOrderAddress = null;
        target.icon = null;
        target.name = null;
        target.playGoldAndMemony = null;
        target.spOrderPlay = null;
    }
}
