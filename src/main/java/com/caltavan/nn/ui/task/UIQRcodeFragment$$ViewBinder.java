/*
 * Wires UIQRcodeFragment's three view fields to views looked up by id in the inflated layout, and
 * clears them again. bind finds each id as a required view and casts it to the field's type,
 * TextView or TemplateTitle. unbind nulls the same three fields, so the fragment keeps no view
 * references after ButterKnife.unbind.
 */
package com.caltavan.nn.ui.task;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIQRcodeFragment$$ViewBinder<T extends UIQRcodeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.text_one, "field 'textOne'");
        target.textOne = (TextView) finder.castView(view, R.id.text_one, "field 'textOne'");
        view = (View) finder.findRequiredView(source, R.id.text_tow, "field 'textTow'");
        target.textTow = (TextView) finder.castView(view, R.id.text_tow, "field 'textTow'");
        view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titlebar = (TemplateTitle) finder.castView(view, R.id.titlebar, "field 'titlebar'");
    }

    @Override
    public void unbind(T target) {
        target.textOne = null;
        target.textTow = null;
        target.titlebar = null;
    }
}
