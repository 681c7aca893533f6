/*
 * Binds the detail fragment's views from an inflated layout and releases them again. bind looks up
 * 21 view IDs in the source, casts each view to the type of the matching field and stores it on
 * the target. unbind sets the same 21 fields back to null. bind has to run before the fragment
 * touches any bound field, and unbind runs when the fragment's view is destroyed, so no field
 * keeps a view alive past that point.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.FullScreenViewPager;
import com.caltavan.nn.wdget.MPagerIndicatorView;

public class UITransactionDetailsFragment$$ViewBinder<T extends UITransactionDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {    //复用
        View view;
        view = (View) finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
        target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
        view = (View) finder.findRequiredView(source, R.id.mIndicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.mIndicator, "field 'mIndicator'");
        view = (View) finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
        target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
        view = (View) finder.findRequiredView(source, R.id.icon_more, "field 'iconMore'");
        target.iconMore = finder.castView(view, R.id.icon_more, "field 'iconMore'");
        // The layout ID is title, but the field is goods_title, so the description names the field
        // and not the ID.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'goods_title'");
        target.goods_title = finder.castView(view, R.id.title, "field 'goods_title'");
        view = (View) finder.findRequiredView(source, R.id.element_icon, "field 'elementIcon'");
        target.elementIcon = finder.castView(view, R.id.element_icon, "field 'elementIcon'");
        view = (View) finder.findRequiredView(source, R.id.element_tv, "field 'elementTv'");
        target.elementTv = finder.castView(view, R.id.element_tv, "field 'elementTv'");
        view = (View) finder.findRequiredView(source, R.id.address_icon, "field 'addressIcon'");
        target.addressIcon = finder.castView(view, R.id.address_icon, "field 'addressIcon'");
        view = (View) finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = finder.castView(view, R.id.address, "field 'address'");
        view = (View) finder.findRequiredView(source, R.id.jiantou1, "field 'jiantou1'");
        target.jiantou1 = finder.castView(view, R.id.jiantou1, "field 'jiantou1'");
        view = (View) finder.findRequiredView(source, R.id.address_bar, "field 'addressBar'");
        target.addressBar = finder.castView(view, R.id.address_bar, "field 'addressBar'");
        view = (View) finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
        view = (View) finder.findRequiredView(source, R.id.create_at, "field 'createAt'");
        target.createAt = finder.castView(view, R.id.create_at, "field 'createAt'");
        view = (View) finder.findRequiredView(source, R.id.bar_bottom, "field 'barBottom'");
        target.barBottom = finder.castView(view, R.id.bar_bottom, "field 'barBottom'");
        view = (View) finder.findRequiredView(source, R.id.screenViewPager, "field 'screenViewPager'");
        target.screenViewPager = finder.castView(view, R.id.screenViewPager, "field 'screenViewPager'");
        view = (View) finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
        // This binds the custom title bar. The fragment later resizes it, sets its alpha and
        // colours it.
        view = (View) finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
        target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
        view = (View) finder.findRequiredView(source, R.id.contact_user, "field 'contactUser'");
        target.contactUser = finder.castView(view, R.id.contact_user, "field 'contactUser'");
        view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = (View) finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.content_view, "field 'contentView'");
        view = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
    }

    @Override
    public void unbind(T target) {
        target.myPager = null;
        target.mIndicator = null;
        target.iconClose = null;
        target.iconMore = null;
        target.goods_title = null;
        target.elementIcon = null;
        target.elementTv = null;
        target.addressIcon = null;
        target.address = null;
        target.jiantou1 = null;
        target.addressBar = null;
        target.userName = null;
        target.createAt = null;
        target.barBottom = null;
        target.screenViewPager = null;
        target.userIcon = null;
        target.templateTitle = null;
        target.contactUser = null;
        target.scrollView = null;
        target.contentView = null;
        target.content = null;
    }
}
