/*
 * Binds the views of the first club auth step into UIClubAuthStep1. Six display views are looked
 * up, cast and stored on the target. Four row views are looked up only to attach click listeners
 * that forward to the fragment's onViewClicked. A missing or mistyped view fails during bind with
 * the given description, and unbind clears just the six stored fields, since the rows were never
 * stored.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIClubAuthStep1$$ViewBinder<T extends UIClubAuthStep1> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.templateTitle = finder.castView((View) finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'"), R.id.templateTitle, "field 'templateTitle'");
        target.progress = finder.castView((View) finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
        target.clubName = finder.castView((View) finder.findRequiredView(source, R.id.club_name, "field 'clubName'"), R.id.club_name, "field 'clubName'");
        target.companyName = finder.castView((View) finder.findRequiredView(source, R.id.company_name, "field 'companyName'"), R.id.company_name, "field 'companyName'");
        target.address = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
        target.businessLicense = finder.castView((View) finder.findRequiredView(source, R.id.business_license, "field 'businessLicense'"), R.id.business_license, "field 'businessLicense'");
        // The rows are not kept on the target, so the description names only the method; clicks
        // pass through a debouncing listener that drops repeat taps arriving before it re-arms.
        view = (View) finder.findRequiredView(source, R.id.set_club_name, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.set_company_name, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.set_address, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.set_business_license, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling these after the view is destroyed keeps the fragment from holding the old view
        // tree through its fields.
        target.templateTitle = null;
        target.progress = null;
        target.clubName = null;
        target.companyName = null;
        target.address = null;
        target.businessLicense = null;
    }
}
