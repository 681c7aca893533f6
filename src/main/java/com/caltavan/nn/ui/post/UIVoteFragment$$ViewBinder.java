/*
 * Binds the vote-editing layout's views to the fields of a UIVoteFragment and sends clicks on six
 * of those views to its single onClick(View) handler. bind must run on the inflated layout before
 * the fragment touches any of these fields, and unbind clears them again when the view is torn
 * down. Both methods work only on the target passed in and keep no state of their own.
 */
package com.caltavan.nn.ui.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIVoteFragment$$ViewBinder<T extends UIVoteFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in source through the finder, casts it to the matching field's type and
   * assigns it to target. Views that have click handling also get a listener that calls
   * target.onClick with the clicked view, so the fragment tells them apart by id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this view, so a layout without
    // this id fails at bind time with a message that says which member was left unbound.
    view = finder.findRequiredView(source, R.id.add_item, "field 'addItem' and method 'onClick'");
    target.addItem = finder.castView(view, R.id.add_item, "field 'addItem'");
    // DebouncingOnClickListener passes a click to doClick only when it is not a rapid repeat, so a
    // double tap on add_item should not add two rows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.interest_name, "field 'interestName'");
    target.interestName = finder.castView(view, R.id.interest_name, "field 'interestName'");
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
    view = finder.findRequiredView(source, R.id.vote_list, "field 'voteList'");
    target.voteList = finder.castView(view, R.id.vote_list, "field 'voteList'");
    view = finder.findRequiredView(source, R.id.putin_goldnum, "field 'putinGoldnum'");
    target.putinGoldnum = finder.castView(view, R.id.putin_goldnum, "field 'putinGoldnum'");
    view = finder.findRequiredView(source, R.id.join_goldnum, "field 'joinGoldnum'");
    target.joinGoldnum = finder.castView(view, R.id.join_goldnum, "field 'joinGoldnum'");
    view = finder.findRequiredView(source, R.id.vote_timeno, "field 'voteTimeno'");
    target.voteTimeno = finder.castView(view, R.id.vote_timeno, "field 'voteTimeno'");
    // putin_gold, join_gold, vote_time and close are looked up only to attach the click listener
    // and are not stored on the target, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.putin_gold, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.join_gold, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets the nine bound fields back to null so the target stops referencing a destroyed view tree.
   * The click listeners stay attached to those views and are dropped along with them.
   */
  @Override public void unbind(T target) {
    target.addItem = null;
    target.title = null;
    target.interestName = null;
    target.commit = null;
    target.titleBar = null;
    target.voteList = null;
    target.putinGoldnum = null;
    target.joinGoldnum = null;
    target.voteTimeno = null;
  }
}
