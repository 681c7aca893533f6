/*
 * Puts an optional navigation bar above an ApiListFragment's content. Title and background colour
 * come from the arguments in onCreate or from the setters. When a navigation style or title is
 * set, onCreateView stacks a nav_default bar and the content view in a vertical LinearLayout. A
 * close button in the bar leads through onClick to goBack.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;

public abstract class TitledFragment extends ApiListFragment {
	public static final String KEY_TITLE = "title";
	public static final String KEY_BACKGROUND_COLOR_ID = "background_color_id";

	private int navigationMode;
	protected String title;
	protected int backgroundColorId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, title stays null and backgroundColorId 0; with arguments, a missing
		// colour key also reads as 0.
		if (args != null) {
			title = args.getString(KEY_TITLE);
			backgroundColorId = args.getInt(KEY_BACKGROUND_COLOR_ID);
		}
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	protected void setBackgroundColorId(int backgroundColorId) {
		this.backgroundColorId = backgroundColorId;
	}

	/**
	 * Only records state for the next onCreateView, so it takes effect only if called before the
	 * view is built, and it always returns null. A messageRes of 0 or below keeps the current
	 * title.
	 */
	protected View setNavigationTitleRes(int style, int messageRes) {
		this.navigationMode = style;
		if (messageRes > 0) {
			this.title = getString(messageRes);
		}

		return null;
	}

	protected View setNavigationTitle(int style, String title) {
		this.navigationMode = style;
		this.title = title;
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		View navView = createNavigationView(inflater, container, savedInstanceState);
		if (navView != null) {
			// The content fills the width and height, and the bar below is given full width with
			// its own height.
			contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			View closeButton = navView.findViewById(R.id.close);
			if (closeButton != null) {
				closeButton.setOnClickListener(this);
			}

			navView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout root = (LinearLayout) inflateLayoutStandalone(R.layout.layout_linearlayout_v);
			root.addView(navView);
			root.addView(contentView);

			// Runs after the bar is attached, so setTitleBar can find it inside root.
			if (!TextUtils.isEmpty(title)) {
				setTitleBar(root, title);
			}
			return root;
		}

		return contentView;
	}

	public void insertTopView(View topView) {
		View rootView = getView();
		if (rootView != null) {
			LinearLayout linearLayout = rootView.findViewById(R.id.root_linearlayout);
			// Index 1 places the view just under the first child, which is the navigation bar in
			// the layout built by onCreateView. The root must contain R.id.root_linearlayout.
			linearLayout.addView(topView, 1);
		}
	}

	public void showNavigation(int layoutId) {
		View navigationView = inflateLayoutDetached(layoutId, null);
		insertTopView(navigationView);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close:
			goBack();
			break;
		}
	}

	protected View createNavigationView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;
		// A positive navigationMode and a non-empty title give the same nav_default bar; with
		// neither, onCreateView returns the content unwrapped.
		if (navigationMode > 0) {
			contentView = inflater.inflate(R.layout.nav_default, null);
		}else if (!TextUtils.isEmpty(title)) {
			contentView = inflater.inflate(R.layout.nav_default, null);
		} 
		return contentView;
	}
}
