/*
 * Connects the views of an AddTeamFragment layout to the fragment's fields and routes clicks back
 * to it. bind looks up each of twelve ids in the source, casts the view to the field's type and
 * stores it on the target. Six of those views also get a debounced click listener that calls
 * target.onViewClicked with the clicked view, so the fragment's switch on view id decides the
 * action. unbind clears the same twelve fields, so fields are only usable between the two calls.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RoundRectangleTextView;

/**
 * Generic over AddTeamFragment and its subclasses; it assigns the fragment's package-private
 * fields directly, so it has to stay in the fragment's package.
 */
public class AddTeamFragment$$ViewBinder<T extends AddTeamFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error if the id is absent from the inflated layout, so a
        // renamed or removed layout id breaks binding at runtime instead of leaving a null field;
        // the quoted text only feeds that error message.
        view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
        target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
        view = finder.findRequiredView(source, R.id.team_name, "field 'teamName'");
        target.teamName = finder.castView(view, R.id.team_name, "field 'teamName'");
        // This view is both stored and given a listener, which is why the description also names
        // the click method.
        view = finder.findRequiredView(source, R.id.setting_team_name, "field 'settingTeamName' and method 'onViewClicked'");
        target.settingTeamName = finder.castView(view, R.id.setting_team_name, "field 'settingTeamName'");
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap does not start the action twice; doClick forwards the view so onViewClicked
        // can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.team_game, "field 'teamGame'");
        target.teamGame = finder.castView(view, R.id.team_game, "field 'teamGame'");
        view = finder.findRequiredView(source, R.id.setting_team_game, "field 'settingTeamGame' and method 'onViewClicked'");
        target.settingTeamGame = finder.castView(view, R.id.setting_team_game, "field 'settingTeamGame'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.team_member, "field 'teamMember'");
        target.teamMember = finder.castView(view, R.id.team_member, "field 'teamMember'");
        view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
        target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
        view = finder.findRequiredView(source, R.id.setting_team_member, "field 'settingTeamMember' and method 'onViewClicked'");
        target.settingTeamMember = finder.castView(view, R.id.setting_team_member, "field 'settingTeamMember'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_match_undergo, "field 'addMatchUndergo' and method 'onViewClicked'");
        target.addMatchUndergo = finder.castView(view, R.id.add_match_undergo, "field 'addMatchUndergo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.team_honors, "field 'teamHonors'");
        target.teamHonors = finder.castView(view, R.id.team_honors, "field 'teamHonors'");
        view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = finder.castView(view, R.id.delete, "field 'delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_match_undergo_btn, "field 'addMatchUndergoBtn' and method 'onViewClicked'");
        target.addMatchUndergoBtn = finder.castView(view, R.id.add_match_undergo_btn, "field 'addMatchUndergoBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.templateTitle = null;
        target.teamName = null;
        target.settingTeamName = null;
        target.teamGame = null;
        target.settingTeamGame = null;
        target.teamMember = null;
        target.arrow = null;
        target.settingTeamMember = null;
        target.addMatchUndergo = null;
        target.teamHonors = null;
        target.delete = null;
        target.addMatchUndergoBtn = null;
    }
}
