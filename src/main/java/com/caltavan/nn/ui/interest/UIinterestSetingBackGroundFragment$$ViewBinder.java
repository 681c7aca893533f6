/*
 * Connects the fragment's view fields to views in an inflated layout and its click handler to two
 * of them; unbind clears those references again. Each id is looked up in the source, cast to the
 * field's declared type and assigned.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import com.caltavan.nn.R;

public class UIinterestSetingBackGroundFragment$$ViewBinder<T extends UIinterestSetingBackGroundFragment> implements butterknife.ButterKnife.ViewBinder<T> {

	@Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws an exception naming the quoted field when the id is absent from
		// the layout, so every listed view must exist.
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = finder.castView(view, R.id.title, "field 'title'");
		view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
		target.close = finder.castView(view, R.id.close, "field 'close'");
		// The debouncing listener drops extra clicks that arrive before the first one has been
		// handled, so a double tap runs onClick once. Close and complete share this handler.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View v
			) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
		target.complete = finder.castView(view, R.id.complete, "field 'complete'");
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View v
			) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.close_cion, "field 'closeCion'");
		target.closeCion = finder.castView(view, R.id.close_cion, "field 'closeCion'");
		view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
		target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
		view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
		target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
		view = finder.findRequiredView(source, R.id.radiogroup_1, "field 'radiogroup1'");
		target.radiogroup1 = finder.castView(view, R.id.radiogroup_1, "field 'radiogroup1'");
		view = finder.findRequiredView(source, R.id.radiogroup_2, "field 'radiogroup2'");
		target.radiogroup2 = finder.castView(view, R.id.radiogroup_2, "field 'radiogroup2'");
	}

	/**
	 * Nulls all eight fields so the fragment no longer holds views after its view is destroyed.
	 */
	@Override public void unbind(T target) {
		target.title = null;
		target.close = null;
		target.complete = null;
		target.closeCion = null;
		target.tabBar = null;
		target.myPager = null;
		target.radiogroup1 = null;
		target.radiogroup2 = null;
	}
}
