/*
 * Connects the views of a fragment's inflated layout to its fields and its click handler. bind
 * looks up each required view by id in the source, casts it to the field's type and stores it. It
 * also attaches debounced listeners that all forward to the target's single onClick. unbind nulls
 * the same view fields so the fragment no longer holds them once its view is gone.
 */
package com.caltavan.nn.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIRegist4FragmentV2$$ViewBinder<T extends UIRegist4FragmentV2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.userIcon = finder.castView((View) finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'"), R.id.user_icon, "field 'userIcon'");
        target.name = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.txtNumber = finder.castView((View) finder.findRequiredView(source, R.id.number, "field 'txtNumber'"), R.id.number, "field 'txtNumber'");
        target.addressTv = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'addressTv'"), R.id.address, "field 'addressTv'");
        target.sexTv = finder.castView((View) finder.findRequiredView(source, R.id.sex, "field 'sexTv'"), R.id.sex, "field 'sexTv'");
        View view;
        // The commit view is both stored in a field and wired to onClick, so one lookup serves
        // both; its description names the field and the method together.
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        // DebouncingOnClickListener lets one click through and drops further clicks until the next
        // frame, so a double tap does not run onClick twice (for example, submitting registration
        // twice).
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.deleteFriend = finder.castView((View) finder.findRequiredView(source, R.id.delete_friend, "field 'deleteFriend'"), R.id.delete_friend, "field 'deleteFriend'");
        target.user_summary = finder.castView((View) finder.findRequiredView(source, R.id.user_summary, "field 'user_summary'"), R.id.user_summary, "field 'user_summary'");
        // close, user_address, user_sex and select_icon are looked up only to attach listeners. No
        // field keeps them, and onClick tells them apart by view id.
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_address, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_sex, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.select_icon, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the nine fields that bind assigned; the listener-only views had no field to
     * clear.
     */
    @Override
    public void unbind(T target) {
        target.title = null;
        target.userIcon = null;
        target.name = null;
        target.txtNumber = null;
        target.addressTv = null;
        target.sexTv = null;
        target.commit = null;
        target.deleteFriend = null;
        target.user_summary = null;
    }
}
