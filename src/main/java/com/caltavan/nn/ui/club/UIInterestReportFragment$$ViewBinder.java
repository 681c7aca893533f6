/*
 * Binds the report fragment's text input and its length counter, and sends clicks on close and
 * submit to the fragment's onClick. The two buttons are looked up only to attach listeners and are
 * never stored, so unbind has just the two fields to clear.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestReportFragment$$ViewBinder<T extends UIInterestReportFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id makes findRequiredView fail with the quoted description instead of leaving
        // the field null.
        target.editContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'editContent'"), R.id.content, "field 'editContent'");
        target.editContentLength = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_length, "field 'editContentLength'"), R.id.content_length, "field 'editContentLength'");
        ((View) finder.findRequiredView(source, R.id.close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both listeners call the same onClick, which tells close from submit by view id.
                target.onClick(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.submit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The listeners on close and submit stay attached; only the stored fields are released.
        target.editContent = null;
        target.editContentLength = null;
    }
}
