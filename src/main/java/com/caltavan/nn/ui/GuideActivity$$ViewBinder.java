/*
 * Binds GuideActivity's pager and radio group to their views by id when ButterKnife.bind runs, and
 * clears both fields on unbind.
 */
package com.caltavan.nn.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted field name goes
    // into the error message.
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = (ViewPager) finder.castView(view, R.id.myPager, "field 'myPager'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radio_group, "field 'radioGroup'");
  }

  /**
   * Setting the fields to null drops the activity's references to the views once unbinding runs.
   */
  @Override public void unbind(T target) {
    target.myPager = null;
    target.radioGroup = null;
  }
}
