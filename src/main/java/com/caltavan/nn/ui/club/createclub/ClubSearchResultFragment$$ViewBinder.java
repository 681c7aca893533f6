/*
 * Binds and unbinds the three view fields of ClubSearchResultFragment. bind looks up each required
 * view by id in the source and casts it to the field's type. unbind nulls the same fields, so the
 * fragment keeps no views once its view is gone.
 */
package com.caltavan.nn.ui.club.createclub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class ClubSearchResultFragment$$ViewBinder<T extends ClubSearchResultFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the layout lacks the id,
        // so renaming an id breaks binding.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.message = finder.castView((View) finder.findRequiredView(source, R.id.message, "field 'message'"), R.id.message, "field 'message'");
        target.templateTitle = finder.castView((View) finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'"), R.id.templateTitle, "field 'templateTitle'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.message = null;
        target.templateTitle = null;
    }
}
