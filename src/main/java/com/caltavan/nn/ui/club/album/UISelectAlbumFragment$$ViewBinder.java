/*
 * Connects UISelectAlbumFragment's four @Bind fields to views found in the given source. Clicks on
 * cancel and commit go to the fragment's onClick through ButterKnife's DebouncingOnClickListener,
 * which ignores a rapid repeat click. unbind clears the same fields when the fragment calls
 * ButterKnife.unbind in onDestroyView.
 */
package com.caltavan.nn.ui.club.album;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISelectAlbumFragment$$ViewBinder<T extends UISelectAlbumFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if the id is missing from the layout, and puts this description
		// in its message.
		view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
		target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.title, "field 'title'");
		target.title = finder.castView(view, R.id.title, "field 'title'");
		view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
		target.commit = finder.castView(view, R.id.commit, "field 'commit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
		target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
	}

	@Override
	public void unbind(T target) {
		target.cancel = null;
		target.title = null;
		target.commit = null;
		target.tabBar = null;
	}
}
