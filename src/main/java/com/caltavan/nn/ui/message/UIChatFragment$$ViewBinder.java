/*
 * Fills three view fields of a UIChatFragment from its inflated layout through ButterKnife. bind
 * finds each id, casts the view to the field's type and stores it; unbind sets the same three
 * fields back to null, so the fragment keeps no views once its layout is gone.
 */
package com.caltavan.nn.ui.message;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIChatFragment$$ViewBinder<T extends UIChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted field name labels that
    // failure.
    view = finder.findRequiredView(source, R.id.drafts, "field 'emoji_pager'");
    target.emoji_pager = finder.castView(view, R.id.drafts, "field 'emoji_pager'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'group'");
    target.group = finder.castView(view, R.id.radio_group, "field 'group'");
    view = finder.findRequiredView(source, R.id.emoji_layout, "field 'emojiLayout'");
    target.emojiLayout = finder.castView(view, R.id.emoji_layout, "field 'emojiLayout'");
  }

  @Override
  public void unbind(T target) {
    target.emoji_pager = null;
    target.group = null;
    target.emojiLayout = null;
  }
}
