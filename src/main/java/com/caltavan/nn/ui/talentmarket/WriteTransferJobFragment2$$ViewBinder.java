/*
 * Connects the fragment's view fields and its click handler to views in its inflated layout,
 * following ButterKnife's ViewBinder contract. bind looks up each view by resource id, casts it to
 * the field's type and stores it on the target. For the six clickable ids it attaches a listener
 * that forwards to the one onViewClicked method. unbind clears the eight view fields, and the
 * fragment triggers it from onDestroyView.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RoundRectangleTextView;

public class WriteTransferJobFragment2$$ViewBinder<T extends WriteTransferJobFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is needed only until its field
        // or listener is set.
        View view;
        // findRequiredView fails when the id is absent from the layout, and the description string
        // names the binding in that error.
        view = (View) finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
        target.templateTitle = (TemplateTitle) finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
        view = (View) finder.findRequiredView(source, R.id.game_tv, "field 'gameTv'");
        target.gameTv = (TextView) finder.castView(view, R.id.game_tv, "field 'gameTv'");
        view = (View) finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = (TextView) finder.castView(view, R.id.time_tv, "field 'timeTv'");
        view = (View) finder.findRequiredView(source, R.id.position_tv, "field 'positionTv'");
        target.positionTv = (TextView) finder.castView(view, R.id.position_tv, "field 'positionTv'");
        view = (View) finder.findRequiredView(source, R.id.role_tv, "field 'roleTv'");
        target.roleTv = (TextView) finder.castView(view, R.id.role_tv, "field 'roleTv'");
        view = (View) finder.findRequiredView(source, R.id.match_undergo_list, "field 'matchUndergoList'");
        target.matchUndergoList = (LinearLayout) finder.castView(view, R.id.match_undergo_list, "field 'matchUndergoList'");
        // This id is both a field and a click target, so the same looked-up view is cast into the
        // field and then given a listener.
        view = (View) finder.findRequiredView(source, R.id.add_match_undergo, "field 'addMatchUndergo' and method 'onViewClicked'");
        target.addMatchUndergo = (LinearLayout) finder.castView(view, R.id.add_match_undergo, "field 'addMatchUndergo'");
        // A debouncing listener drops a click that follows another too quickly, so a double tap
        // reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.add_match_undergo_btn, "field 'addMatchUndergoBtn' and method 'onViewClicked'");
        target.addMatchUndergoBtn = (RoundRectangleTextView) finder.castView(view, R.id.add_match_undergo_btn, "field 'addMatchUndergoBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining four ids have no field and are looked up only to attach the shared click
        // handler.
        view = (View) finder.findRequiredView(source, R.id.picker_game, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.picker_start_time, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.set_position, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.set_role, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners stay on the views, which are released
        // with the fragment's view.
        target.templateTitle = null;
        target.gameTv = null;
        target.timeTv = null;
        target.positionTv = null;
        target.roleTv = null;
        target.matchUndergoList = null;
        target.addMatchUndergo = null;
        target.addMatchUndergoBtn = null;
    }
}
