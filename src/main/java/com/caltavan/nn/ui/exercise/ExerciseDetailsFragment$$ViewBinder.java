/*
 * Wires the views of an exercise details fragment into its fields and routes their clicks back to
 * the fragment. bind looks up each view in the inflated layout by id, casts it to the field's
 * declared type and stores it, attaching a click listener to the five clickable views. Every
 * listener forwards to the same target.onClick. unbind clears the stored fields so the fragment
 * holds no views after its view is torn down.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.NRTextView;

public class ExerciseDetailsFragment$$ViewBinder<T extends ExerciseDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a pair: findRequiredView fails with the quoted description if the id is
    // absent from the layout, and castView fails if the view is not of the field's declared type.
    view = finder.findRequiredView(source, R.id.as_interest, "field 'asInterest'");
    target.asInterest = finder.castView(view, R.id.as_interest, "field 'asInterest'");
    view = finder.findRequiredView(source, R.id.interest_name, "field 'interestName'");
    target.interestName = finder.castView(view, R.id.interest_name, "field 'interestName'");
    view = finder.findRequiredView(source, R.id.exercise_icon, "field 'exerciseIcon'");
    target.exerciseIcon = finder.castView(view, R.id.exercise_icon, "field 'exerciseIcon'");
    view = finder.findRequiredView(source, R.id.sum_goldtext, "field 'sumGoldtext'");
    target.sumGoldtext = finder.castView(view, R.id.sum_goldtext, "field 'sumGoldtext'");
    // The description names both the field and the method because this view is stored and also
    // given a click listener.
    view = finder.findRequiredView(source, R.id.sum_gold, "field 'sumGold' and method 'onClick'");
    target.sumGold = finder.castView(view, R.id.sum_gold, "field 'sumGold'");
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one has been
    // handled. All five listeners call one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.exercise_title, "field 'exerciseTitle'");
    target.exerciseTitle = finder.castView(view, R.id.exercise_title, "field 'exerciseTitle'");
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
    view = finder.findRequiredView(source, R.id.winning_user, "field 'winningUser'");
    target.winningUser = finder.castView(view, R.id.winning_user, "field 'winningUser'");
    // The layout id code_list feeds the field userText. The names differ, so a rename on either
    // side must keep this pair matched.
    view = finder.findRequiredView(source, R.id.code_list, "field 'userText'");
    target.userText = finder.castView(view, R.id.code_list, "field 'userText'");
    view = finder.findRequiredView(source, R.id.exercise_rule, "field 'exerciseRule'");
    target.exerciseRule = finder.castView(view, R.id.exercise_rule, "field 'exerciseRule'");
    view = finder.findRequiredView(source, R.id.sum_rule, "field 'sumRule'");
    target.sumRule = finder.castView(view, R.id.sum_rule, "field 'sumRule'");
    view = finder.findRequiredView(source, R.id.follow_wrap, "field 'followWrap' and method 'onClick'");
    target.followWrap = finder.castView(view, R.id.follow_wrap, "field 'followWrap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.exercise_text, "field 'exerciseText'");
    target.exerciseText = finder.castView(view, R.id.exercise_text, "field 'exerciseText'");
    view = finder.findRequiredView(source, R.id.exercise_interest, "field 'exerciseInterest' and method 'onClick'");
    target.exerciseInterest = finder.castView(view, R.id.exercise_interest, "field 'exerciseInterest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.image_r, "field 'imageR'");
    target.imageR = finder.castView(view, R.id.image_r, "field 'imageR'");
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    // The close view gets only a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets each of the 18 fields filled by bind back to null, in the same order. The click listeners
   * set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.asInterest = null;
    target.interestName = null;
    target.exerciseIcon = null;
    target.sumGoldtext = null;
    target.sumGold = null;
    target.exerciseTitle = null;
    target.startTime = null;
    target.endTime = null;
    target.winningUser = null;
    target.userText = null;
    target.exerciseRule = null;
    target.sumRule = null;
    target.followWrap = null;
    target.exerciseText = null;
    target.exerciseInterest = null;
    target.imageR = null;
    target.commit = null;
    target.titleBar = null;
  }
}
