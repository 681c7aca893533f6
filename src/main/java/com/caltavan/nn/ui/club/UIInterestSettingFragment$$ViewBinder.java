/*
 * Connects UIInterestSettingFragment's layout to its fields and its click handler. bind looks up
 * each required view by id in the source and casts it into the matching public field. For each
 * clickable id it also attaches a DebouncingOnClickListener that forwards the tap to
 * target.onClick. unbind clears the seven fields. The two calls are paired: ButterKnife.bind in
 * onCreateView leads here, and ButterKnife.unbind in onDestroyView releases the views.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestSettingFragment$$ViewBinder<T extends UIInterestSettingFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks the id, and the quoted description names the
        // field in that error, so the layout must define every id bound here.
        view = finder.findRequiredView(source, R.id.type, "field 'txtType'");
        target.txtType = finder.castView(view, R.id.type, "field 'txtType'");
        view = finder.findRequiredView(source, R.id.name, "field 'textName'");
        target.textName = finder.castView(view, R.id.name, "field 'textName'");
        view = finder.findRequiredView(source, R.id.nickname, "field 'editNickname'");
        target.editNickname = finder.castView(view, R.id.nickname, "field 'editNickname'");

        // image_icon is both stored in a field and made clickable, so the one lookup serves the
        // cast and the listener, and the description covers both uses.
        view = finder.findRequiredView(source, R.id.image_icon, "field 'ivInterestIcon' and method 'onClick'");
        target.ivInterestIcon = finder.castView(view, R.id.image_icon, "field 'ivInterestIcon'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap does not run onClick, and so open the picker, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.image_bg, "field 'ivInterestBG' and method 'onClick'");
        target.ivInterestBG = finder.castView(view, R.id.image_bg, "field 'ivInterestBG'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.content, "field 'editContent'");
        target.editContent = finder.castView(view, R.id.content, "field 'editContent'");
        view = finder.findRequiredView(source, R.id.assistants, "field 'assistants'");
        target.assistants = finder.castView(view, R.id.assistants, "field 'assistants'");

        // From here on the ids only need a click listener; no field holds them, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.commit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.bg, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.icon, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.assistant_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.taxes_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners stay on their views.
        target.txtType = null;
        target.textName = null;
        target.editNickname = null;
        target.ivInterestIcon = null;
        target.ivInterestBG = null;
        target.editContent = null;
        target.assistants = null;
    }
}
