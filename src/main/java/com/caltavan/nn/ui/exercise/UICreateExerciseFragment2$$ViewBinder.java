/*
 * Binds the create-exercise fragment's view fields from an inflated view and wires its click
 * handling. bind looks up each resource id in the source through the finder, casts the view to the
 * field's declared type and stores it on the target. For each clickable id it also sets a
 * debounced listener that forwards the click to the target's single onClick method. unbind later
 * sets every bound field back to null. The two methods act as a pair around the life of one view
 * hierarchy.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import com.caltavan.nn.R;

/**
 * Typed on T so a subclass of the fragment can reuse the same binder; every field it writes is
 * reached as target.x, so those fields must be at least package-visible in this package.
 */
public class UICreateExerciseFragment2$$ViewBinder<T extends UICreateExerciseFragment2> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * source is the view root passed to ButterKnife.bind from onCreateView; findRequiredView fails
     * with the given description string when an id is absent from the layout, so binding stops at
     * the first missing view.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each clickable id so the listener is attached to the exact instance that was
        // cast and stored on the target.
        View view;
        // The description names both the field and the method because this view serves both
        // purposes, and it appears in the failure message if the id is missing.
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = finder.castView(view, R.id.close, "field 'close'");
        // DebouncingOnClickListener drops a click that arrives before an earlier debounced click
        // has been handled, so a fast double tap on a view such as commit reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // Every clickable view forwards to the same onClick, which tells them apart by
                // view id; eleven ids are wired this way, matching the eleven ids in the
                // fragment's @OnClick list.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are found and cast in one expression; castView converts to
        // the field's declared type, here an EditText.
        target.exerciseName = finder.castView(finder.findRequiredView(source, R.id.exercise_name, "field 'exerciseName'"), R.id.exercise_name, "field 'exerciseName'");
        view = finder.findRequiredView(source, R.id.add_icon, "field 'addIcon' and method 'onClick'");
        target.addIcon = finder.castView(view, R.id.add_icon, "field 'addIcon'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.jiantou = finder.castView(finder.findRequiredView(source, R.id.jiantou, "field 'jiantou'"), R.id.jiantou, "field 'jiantou'");
        // The rule row is clickable, but the indicator the fragment shows or hides after a rule
        // edit is exerciseRuleTv, bound further down.
        view = finder.findRequiredView(source, R.id.exercise_rule, "field 'exerciseRule' and method 'onClick'");
        target.exerciseRule = finder.castView(view, R.id.exercise_rule, "field 'exerciseRule'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sumGoldTv = finder.castView(finder.findRequiredView(source, R.id.sum_gold_tv, "field 'sumGoldTv'"), R.id.sum_gold_tv, "field 'sumGoldTv'");
        target.jiantou2 = finder.castView(finder.findRequiredView(source, R.id.jiantou2, "field 'jiantou2'"), R.id.jiantou2, "field 'jiantou2'");
        view = finder.findRequiredView(source, R.id.exercise_gold_bar, "field 'exerciseGoldBar' and method 'onClick'");
        target.exerciseGoldBar = finder.castView(view, R.id.exercise_gold_bar, "field 'exerciseGoldBar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The checkbox is an ImageView whose selected state stands for the checked state, so it
        // only needs a click listener and no checked-change listener.
        view = finder.findRequiredView(source, R.id.line_party_checkbox, "field 'linePartyCheckbox' and method 'onClick'");
        target.linePartyCheckbox = finder.castView(view, R.id.line_party_checkbox, "field 'linePartyCheckbox'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.addressTv = finder.castView(finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'"), R.id.address_tv, "field 'addressTv'");
        target.jiantou3 = finder.castView(finder.findRequiredView(source, R.id.jiantou3, "field 'jiantou3'"), R.id.jiantou3, "field 'jiantou3'");
        target.addressTvBar = finder.castView(finder.findRequiredView(source, R.id.address_tv_bar, "field 'addressTvBar'"), R.id.address_tv_bar, "field 'addressTvBar'");
        target.addressIcon = finder.castView(finder.findRequiredView(source, R.id.address_icon, "field 'addressIcon'"), R.id.address_icon, "field 'addressIcon'");
        // addressBar is clickable, while addressTvBar, addressTv and addressIcon above are
        // display-only parts that the fragment shows or hides.
        view = finder.findRequiredView(source, R.id.address_bar, "field 'addressBar' and method 'onClick'");
        target.addressBar = finder.castView(view, R.id.address_bar, "field 'addressBar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.startTimeTv = finder.castView(finder.findRequiredView(source, R.id.start_time_tv, "field 'startTimeTv'"), R.id.start_time_tv, "field 'startTimeTv'");
        target.startTimeArrow = finder.castView(finder.findRequiredView(source, R.id.start_time_arrow, "field 'startTimeArrow'"), R.id.start_time_arrow, "field 'startTimeArrow'");
        view = finder.findRequiredView(source, R.id.start_time_bar, "field 'startTimeBar' and method 'onClick'");
        target.startTimeBar = finder.castView(view, R.id.start_time_bar, "field 'startTimeBar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.endTimeTv = finder.castView(finder.findRequiredView(source, R.id.end_time_tv, "field 'endTimeTv'"), R.id.end_time_tv, "field 'endTimeTv'");
        target.endTimeArrow = finder.castView(finder.findRequiredView(source, R.id.end_time_arrow, "field 'endTimeArrow'"), R.id.end_time_arrow, "field 'endTimeArrow'");
        view = finder.findRequiredView(source, R.id.end_time_bar, "field 'endTimeBar' and method 'onClick'");
        target.endTimeBar = finder.castView(view, R.id.end_time_bar, "field 'endTimeBar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.repeatTv = finder.castView(finder.findRequiredView(source, R.id.repeat_tv, "field 'repeatTv'"), R.id.repeat_tv, "field 'repeatTv'");
        target.repeatArrow = finder.castView(finder.findRequiredView(source, R.id.repeat_arrow, "field 'repeatArrow'"), R.id.repeat_arrow, "field 'repeatArrow'");
        view = finder.findRequiredView(source, R.id.repeat_bar, "field 'repeatBar' and method 'onClick'");
        target.repeatBar = finder.castView(view, R.id.repeat_bar, "field 'repeatBar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.send_post_checkbox, "field 'sendPostCheckbox' and method 'onClick'");
        target.sendPostCheckbox = finder.castView(view, R.id.send_post_checkbox, "field 'sendPostCheckbox'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.exerciseRuleTv = finder.castView(finder.findRequiredView(source, R.id.exercise_rule_tv, "field 'exerciseRuleTv'"), R.id.exercise_rule_tv, "field 'exerciseRuleTv'");
        // repeatEdit is bound without a listener; the fragment reads its text only at submit time.
        target.repeatEdit = finder.castView(finder.findRequiredView(source, R.id.repeat_edit, "field 'repeatEdit'"), R.id.repeat_edit, "field 'repeatEdit'");
        target.repeatCountBar = finder.castView(finder.findRequiredView(source, R.id.repeat_count_bar, "field 'repeatCountBar'"), R.id.repeat_count_bar, "field 'repeatCountBar'");
        // image is the view into which the fragment later loads the cropped cover picture.
        target.image = finder.castView(finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
        target.closeTv = finder.castView(finder.findRequiredView(source, R.id.close_tv, "field 'closeTv'"), R.id.close_tv, "field 'closeTv'");
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.commitTv = finder.castView(finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv'"), R.id.commit_tv, "field 'commitTv'");
        // titleBar is bound last and is the view that receives the interest's background colour.
        target.titleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
    }

    /**
     * Called through ButterKnife.unbind from the fragment's onDestroyView; clearing every field
     * stops the fragment from holding views of a destroyed hierarchy, while the listeners stay on
     * the views themselves.
     */
    @Override public void unbind(T target) {
        target.close = null;
        target.commit = null;
        target.exerciseName = null;
        target.addIcon = null;
        target.jiantou = null;
        target.exerciseRule = null;
        target.sumGoldTv = null;
        target.jiantou2 = null;
        target.exerciseGoldBar = null;
        target.linePartyCheckbox = null;
        target.addressTv = null;
        target.jiantou3 = null;
        target.addressTvBar = null;
        target.addressIcon = null;
        target.addressBar = null;
        target.startTimeTv = null;
        target.startTimeArrow = null;
        target.startTimeBar = null;
        target.endTimeTv = null;
        target.endTimeArrow = null;
        target.endTimeBar = null;
        target.repeatTv = null;
        target.repeatArrow = null;
        target.repeatBar = null;
        target.sendPostCheckbox = null;
        target.exerciseRuleTv = null;
        target.repeatEdit = null;
        target.repeatCountBar = null;
        target.image = null;
        target.closeTv = null;
        target.titleTv = null;
        target.commitTv = null;
        target.titleBar = null;
    }
}
