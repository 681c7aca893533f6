/*
 * Connects the views of the fragment's inflated layout to its fields and sends the clicks of nine
 * of them to its single onClick method. bind looks up each id through the Finder, casts the view
 * to the field's type and stores it, then adds a debouncing listener where a click handler is
 * declared. unbind clears the same twenty fields. The fragment calls ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView, so the fields hold views only between
 * those two calls.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.CircleImageView;

/**
 * T is bounded by the fragment type, so the binder also serves subclasses, whose inherited fields
 * it fills the same way.
 */
public class UICreateTransactionFragment$$ViewBinder<T extends UICreateTransactionFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        // findRequiredView throws if the layout has no view with this id. The description string
        // names both the field and the click method, so that error says what needed the view.
        View view = (View) finder.findRequiredView(obj, R.id.image_icon1, "field 'imageIcon1' and method 'onClick'");
        // castView fails with the same description if the view found is not a CircleImageView,
        // instead of a bare ClassCastException later.
        t.imageIcon1 = (CircleImageView) finder.castView(view, R.id.image_icon1, "field 'imageIcon1'");
        // ButterKnife's debouncing listener ignores a second tap until the main thread runs the
        // reset it posts. Its flag is shared by every such listener, so two quick taps on
        // different bound views also count as one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        // The local view variable is reused for each lookup that also needs a listener. Each
        // anonymous listener forwards the clicked view, not this variable, so later reassignment
        // does not affect earlier listeners.
        view = (View) finder.findRequiredView(obj, R.id.image_icon2, "field 'imageIcon2' and method 'onClick'");
        t.imageIcon2 = (CircleImageView) finder.castView(view, R.id.image_icon2, "field 'imageIcon2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(obj, R.id.image_icon3, "field 'imageIcon3' and method 'onClick'");
        t.imageIcon3 = (CircleImageView) finder.castView(view, R.id.image_icon3, "field 'imageIcon3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(obj, R.id.image_icon4, "field 'imageIcon4' and method 'onClick'");
        t.imageIcon4 = (CircleImageView) finder.castView(view, R.id.image_icon4, "field 'imageIcon4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(obj, R.id.image_icon5, "field 'imageIcon5' and method 'onClick'");
        t.imageIcon5 = (CircleImageView) finder.castView(view, R.id.image_icon5, "field 'imageIcon5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        // Views with no click handler are looked up and cast in one expression, since nothing else
        // needs the raw view.
        t.nameEdit = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.name_edit, "field 'nameEdit'"), R.id.name_edit, "field 'nameEdit'");
        t.referencePriceTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.reference_price_tv, "field 'referencePriceTv'"), R.id.reference_price_tv, "field 'referencePriceTv'");
        // The price field is an EditText, yet it also gets a click listener forwarding to onClick,
        // as declared on the fragment's @OnClick list.
        view = (View) finder.findRequiredView(obj, R.id.element_edit, "field 'elementEdit' and method 'onClick'");
        t.elementEdit = (EditText) finder.castView(view, R.id.element_edit, "field 'elementEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.elementTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.element_tv, "field 'elementTv'"), R.id.element_tv, "field 'elementTv'");
        t.freeIcon = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.free_icon, "field 'freeIcon'"), R.id.free_icon, "field 'freeIcon'");
        t.tv1 = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv1, "field 'tv1'"), R.id.tv1, "field 'tv1'");
        view = (View) finder.findRequiredView(obj, R.id.free_check_box, "field 'freeCheckBox' and method 'onClick'");
        t.freeCheckBox = (LinearLayout) finder.castView(view, R.id.free_check_box, "field 'freeCheckBox'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        // The layout id and the field name differ here. The field face holds the view with id
        // setting_member_join, and the fragment's switch tests that id.
        view = (View) finder.findRequiredView(obj, R.id.setting_member_join, "field 'face' and method 'onClick'");
        t.face = (ImageView) finder.castView(view, R.id.setting_member_join, "field 'face'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.addressTv = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.address_tv, "field 'addressTv'"), R.id.address_tv, "field 'addressTv'");
        view = (View) finder.findRequiredView(obj, R.id.address_select_bar, "field 'addressSelectBar' and method 'onClick'");
        t.addressSelectBar = (RelativeLayout) finder.castView(view, R.id.address_select_bar, "field 'addressSelectBar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.contentEdit = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.content_edit, "field 'contentEdit'"), R.id.content_edit, "field 'contentEdit'");
        t.imageBar = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.image_bar, "field 'imageBar'"), R.id.image_bar, "field 'imageBar'");
        // tabBar is the title bar whose back and right-text actions the fragment wires in
        // onViewCreated. It must be bound before that method runs.
        t.tabBar = (TemplateTitle) finder.castView((View) finder.findRequiredView(obj, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
        t.addressIcon = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.address_icon, "field 'addressIcon'"), R.id.address_icon, "field 'addressIcon'");
        t.addressTvJiantou = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.address_tv_jiantou, "field 'addressTvJiantou'"), R.id.address_tv_jiantou, "field 'addressTvJiantou'");
    }

    @Override
    public void unbind(T t) {
        // Only the fragment's references are cleared. The listeners set in bind stay on the views,
        // but the fragment no longer holds the destroyed view hierarchy.
        t.imageIcon1 = null;
        t.imageIcon2 = null;
        t.imageIcon3 = null;
        t.imageIcon4 = null;
        t.imageIcon5 = null;
        t.nameEdit = null;
        t.referencePriceTv = null;
        t.elementEdit = null;
        t.elementTv = null;
        t.freeIcon = null;
        t.tv1 = null;
        t.freeCheckBox = null;
        t.face = null;
        t.addressTv = null;
        t.addressSelectBar = null;
        t.contentEdit = null;
        t.imageBar = null;
        t.tabBar = null;
        t.addressIcon = null;
        t.addressTvJiantou = null;
    }
}
