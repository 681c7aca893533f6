/*
 * ButterKnife binder for UIFilterClubFragment: bind finds R.id.template_title and
 * R.id.option_picker in the source view, casts each to its field type and fails if either is
 * missing, and unbind sets both fields back to null.
 */
package com.caltavan.nn.ui.club.filter;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIFilterClubFragment$$ViewBinder<T extends UIFilterClubFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.templateTitle = finder.castView(finder.findRequiredView(source, R.id.template_title, "field 'templateTitle'"), R.id.template_title, "field 'templateTitle'");
        target.optionPicker = finder.castView(finder.findRequiredView(source, R.id.option_picker, "field 'optionPicker'"), R.id.option_picker, "field 'optionPicker'");
    }

    @Override
    public void unbind(T target) {
        target.templateTitle = null;
        target.optionPicker = null;
    }
}
