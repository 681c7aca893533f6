/*
 * Binds the repost popup's views and clicks: bind looks up each required view by id in the source
 * and casts it into one of the target's public fields, then puts debouncing click listeners on the
 * cancel and submit buttons that both forward to target.onClick. unbind later nulls those four
 * view fields.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class RepostMenuWin$$ViewBinder<T extends RepostMenuWin> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the source, and the quoted
        // description names the member in that error. castView then checks that the view fits the
        // field's type.
        view = finder.findRequiredView(source, R.id.name, "field 'txt_name'");
        target.txt_name = finder.castView(view, R.id.name, "field 'txt_name'");
        view = finder.findRequiredView(source, R.id.re_status_image, "field 're_status_image'");
        target.re_status_image = finder.castView(view, R.id.re_status_image, "field 're_status_image'");
        view = finder.findRequiredView(source, R.id.re_status_text, "field 're_status_text'");
        target.re_status_text = finder.castView(view, R.id.re_status_text, "field 're_status_text'");
        view = finder.findRequiredView(source, R.id.edit, "field 'editText'");
        target.editText = finder.castView(view, R.id.edit, "field 'editText'");
        // Both listeners call the same target.onClick, which tells the buttons apart by view id.
        // The debouncing wrapper drops rapid repeat taps.
        view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared here. The click listeners stay attached to their views.
        target.txt_name = null;
        target.re_status_image = null;
        target.re_status_text = null;
        target.editText = null;
    }
}
