/*
 * Builds a vertical LinearLayout with an optional fixed-height title bar on top and an optional
 * content view below. Each part comes from a hook whose default returns getTitleBarLayout or
 * getContentLayout, both null, so a subclass must override one of each pair to get that part; with
 * neither, the root stays empty. Built views are kept for getContentView and getTitleBarView.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;

public class TitleBarFragment extends BaseFragment {
	
	/**
	 * Stays null when the title bar hook returns null; contentView below follows the same rule.
	 */
	private View titleBarView;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		View titleBarView = onCreateTitleBar(inflater, container, savedInstanceState);
		if (titleBarView != null) {
			View closeBtn = titleBarView.findViewById(R.id.close);
			if (closeBtn != null) {
				// A close button in the bar routes to onClick, which calls goBack.
				closeBtn.setOnClickListener(this);
			}
			// Unlike a cast of getDimension, getDimensionPixelSize rounds to whole pixels.
			int h = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
			titleBarView.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
			rootLayout.addView(titleBarView);
			this.titleBarView = titleBarView;
		}
		
		View contentView = onCreateContent(inflater, container, savedInstanceState);
		if (contentView != null) {
			contentView.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			rootLayout.addView(contentView);
			this.contentView = contentView;
		}

		return rootLayout;
	}

	public View getContentView() {
		return contentView;
	}
	
	public View getTitleBarView() {
		return titleBarView;
	}

	protected View getTitleBarLayout() {
		return null;
	}

	protected View getContentLayout() {
		return null;
	}
	
	protected View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getTitleBarLayout();
	}
	
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getContentLayout();
	}

}
