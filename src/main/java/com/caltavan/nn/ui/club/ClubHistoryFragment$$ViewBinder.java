/*
 * Binds the nine views that ClubHistoryFragment uses into its package-private fields, and clears
 * them again. bind looks up each id with findRequiredView, passing a description of the field for
 * the error it raises when the id is missing, then castView converts the view to the field's
 * declared type. unbind nulls the same nine fields, so the fragment keeps no view references once
 * its view is gone.
 */
package com.caltavan.nn.ui.club;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class ClubHistoryFragment$$ViewBinder<T extends ClubHistoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The view variable is reused as a scratch holder for each lookup before it is cast into
        // its field.
        View view;
        view = finder.findRequiredView(source, R.id.des, "field 'des'");
        target.des = finder.castView(view, R.id.des, "field 'des'");
        view = finder.findRequiredView(source, R.id.honors, "field 'honors'");
        target.honors = finder.castView(view, R.id.honors, "field 'honors'");
        view = finder.findRequiredView(source, R.id.des_title, "field 'desTitle'");
        target.desTitle = finder.castView(view, R.id.des_title, "field 'desTitle'");
        view = finder.findRequiredView(source, R.id.honors_title, "field 'honorsTitle'");
        target.honorsTitle = finder.castView(view, R.id.honors_title, "field 'honorsTitle'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
        target.preview = finder.castView(view, R.id.preview, "field 'preview'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.message, "field 'message'");
        target.message = finder.castView(view, R.id.message, "field 'message'");
        view = finder.findRequiredView(source, R.id.scrollView2, "field 'scrollView2'");
        target.scrollView2 = finder.castView(view, R.id.scrollView2, "field 'scrollView2'");
    }

    /**
     * Sets each field that bind filled back to null; ClubHistoryFragment.onDestroyView reaches
     * this method through ButterKnife.unbind.
     */
    @Override
    public void unbind(T target) {
        target.des = null;
        target.honors = null;
        target.desTitle = null;
        target.honorsTitle = null;
        target.scrollView = null;
        target.preview = null;
        target.emptyView = null;
        target.message = null;
        target.scrollView2 = null;
    }
}
