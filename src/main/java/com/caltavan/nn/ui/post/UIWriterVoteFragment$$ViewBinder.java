/*
 * Connects the vote editor fragment to its layout. bind stores five views in the target's fields
 * and gives four views a debouncing click listener that forwards to the target's onClick(View),
 * while unbind nulls the five fields. add_item is both stored and clickable, whereas vote_prize,
 * vote_partake and vote_hours are clickable only and are never stored, so the fragment reaches
 * them through the layout rather than through fields.
 */
package com.caltavan.nn.ui.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIWriterVoteFragment$$ViewBinder<T extends UIWriterVoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if ui_write_vote lacks the id, so all eight ids looked up here must
    // exist in it.
    view = finder.findRequiredView(source, R.id.add_item, "field 'addItem' and method 'onClick'");
    target.addItem = finder.castView(view, R.id.add_item, "field 'addItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_list, "field 'voteList'");
    target.voteList = finder.castView(view, R.id.vote_list, "field 'voteList'");
    view = finder.findRequiredView(source, R.id.vote_prize_value, "field 'vote_prize_value'");
    target.vote_prize_value = finder.castView(view, R.id.vote_prize_value, "field 'vote_prize_value'");
    view = finder.findRequiredView(source, R.id.vote_partake_value, "field 'vote_partake_value'");
    target.vote_partake_value = finder.castView(view, R.id.vote_partake_value, "field 'vote_partake_value'");
    view = finder.findRequiredView(source, R.id.vote_hours_value, "field 'vote_hours_value'");
    target.vote_hours_value = finder.castView(view, R.id.vote_hours_value, "field 'vote_hours_value'");
    // Only the click listener is kept for this row; its displayed value lives in vote_prize_value.
    view = finder.findRequiredView(source, R.id.vote_prize, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_partake, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_hours, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.addItem = null;
    target.voteList = null;
    target.vote_prize_value = null;
    target.vote_partake_value = null;
    target.vote_hours_value = null;
  }
}
