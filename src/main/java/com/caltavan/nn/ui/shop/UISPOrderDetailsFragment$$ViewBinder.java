/*
 * Binds the view fields and click handling of UISPOrderDetailsFragment to an inflated order
 * layout. bind looks up each required view by id, casts it to the field's type and stores it on
 * the target. On five clickable views it also installs a listener that forwards the click to
 * target.onClick. unbind clears the same fourteen fields so the fragment holds no views after its
 * layout is torn down.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISPOrderDetailsFragment$$ViewBinder<T extends UISPOrderDetailsFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the quoted description when the id is
        // absent from the layout. castView fails when the view is not of the field's declared
        // type, such as a TextView for spOrderName.
        view = finder.findRequiredView(source, R.id.sp_order_name, "field 'spOrderName'");
        target.spOrderName = finder.castView(view, R.id.sp_order_name, "field 'spOrderName'");
        view = finder.findRequiredView(source, R.id.sp_order_phone, "field 'spOrderPhone'");
        target.spOrderPhone = finder.castView(view, R.id.sp_order_phone, "field 'spOrderPhone'");
        view = finder.findRequiredView(source, R.id.sp_order_address, "field 'spOrderAddress'");
        target.spOrderAddress = finder.castView(view, R.id.sp_order_address, "field 'spOrderAddress'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.sp_order_play, "field 'spOrderPlay'");
        target.spOrderPlay = finder.castView(view, R.id.sp_order_play, "field 'spOrderPlay'");
        view = finder.findRequiredView(source, R.id.sp_order_express, "field 'spOrderExpress'");
        target.spOrderExpress = finder.castView(view, R.id.sp_order_express, "field 'spOrderExpress'");
        view = finder.findRequiredView(source, R.id.sp_order_memery, "field 'spOrderMemery'");
        target.spOrderMemery = finder.castView(view, R.id.sp_order_memery, "field 'spOrderMemery'");
        // The description names both the field and onClick, so an error for a missing view reports
        // both bindings that depend on it.
        view = finder.findRequiredView(source, R.id.sp_order_alipay, "field 'spOrderAlipay' and method 'onClick'");
        target.spOrderAlipay = finder.castView(view, R.id.sp_order_alipay, "field 'spOrderAlipay'");
        // DebouncingOnClickListener drops a second click arriving while one is still being
        // handled. A double tap on a payment option or submit therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.sp_order_weixin, "field 'spOrderWeixin' and method 'onClick'");
        target.spOrderWeixin = finder.castView(view, R.id.sp_order_weixin, "field 'spOrderWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.sp_order_submit, "field 'spOrderSubmit' and method 'onClick'");
        target.spOrderSubmit = finder.castView(view, R.id.sp_order_submit, "field 'spOrderSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The field is declared as View, so the found view is assigned without a cast. The
        // listener is then set through the field, which now refers to the same view.
        view = finder.findRequiredView(source, R.id.sp_order_address_details, "field 'sp_order_address_details' and method 'onClick'");
        target.sp_order_address_details = view;
        target.sp_order_address_details.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.sp_order_address_empty, "field 'sp_order_address_empty' and method 'onClick'");
        target.sp_order_address_empty = view;
        target.sp_order_address_empty.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
        target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    }

    @Override
    public void unbind(T target) {
        target.spOrderName = null;
        target.spOrderPhone = null;
        target.spOrderAddress = null;
        target.icon = null;
        target.name = null;
        target.spOrderPlay = null;
        target.spOrderExpress = null;
        target.spOrderMemery = null;
        target.spOrderAlipay = null;
        target.spOrderWeixin = null;
        target.spOrderSubmit = null;
        target.sp_order_address_details = null;
        target.sp_order_address_empty = null;
        target.templateTitle = null;
    }
}
