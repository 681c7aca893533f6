/*
 * Puts a header above the view built by ApiListFragment, inside a vertical container inflated from
 * layout_linearlayout_v. The header comes from onCreateHeaderView: a layout id set by an
 * initLayout method wins, otherwise a non-empty title selects nav_default, and with neither the
 * body is returned alone. Title and background colour id start from the fragment arguments read in
 * onCreate and can be replaced by the setters or initLayout methods before onCreateView runs.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.follow.ApiListFragment;

public abstract class TitledContentFragment extends ApiListFragment {

	public static final String ARG_TITLE = "title";
	public static final String ARG_BACKGROUND_COLOR_ID = "background_color_id";

	protected String title;
	protected int backgroundColorId;
	private int layoutResId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString(ARG_TITLE);
			// getInt gives 0 when the argument is missing.
			backgroundColorId = bundle.getInt(ARG_BACKGROUND_COLOR_ID);
		}
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	protected void setBackgroundColorId(int backgroundColorId) {
		this.backgroundColorId = backgroundColorId;
	}

	/**
	 * Only a positive titleRes replaces the title; it always returns null, so it is called for its
	 * side effects.
	 */
	protected View initLayoutWithTitleRes(int layoutResId, int titleRes) {
		this.layoutResId = layoutResId;
		if (titleRes > 0) {
			this.title = getString(titleRes);
		}
		return null;
	}

	protected View initLayoutWithTitle(int layoutResId, String title) {
		this.layoutResId = layoutResId;
		this.title = title;
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View bodyLayout = super.onCreateView(inflater, container, savedInstanceState);
		// The body gets R.id.layout_content whether or not it ends up wrapped.
		bodyLayout.setId(R.id.layout_content);
		View headerView = onCreateHeaderView(inflater, container, savedInstanceState);
		if (headerView == null) {
			return bodyLayout;
		}

		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		View close = headerView.findViewById(R.id.close);
		if (close != null) {
			close.setOnClickListener(this);
		}

		headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout linearlayout_v = (LinearLayout) inflateLayoutStandalone(R.layout.layout_linearlayout_v);
		linearlayout_v.addView(headerView);
		linearlayout_v.addView(bodyLayout);

		// setTitleBar fills the title text and also wires a close button found in a title_bar
		// inside the header.
		if (!TextUtils.isEmpty(title)) {
			setTitleBar(linearlayout_v, title);
		}
		return linearlayout_v;
	}

	public void addViewToRoot(View view) {
		View root = getView();
		if (root != null) {
			LinearLayout llv = root.findViewById(R.id.root_linearlayout);
			// Index 1 inserts right after the first child; the view must contain root_linearlayout
			// with at least one child.
			llv.addView(view, 1);
		}
	}

	public void addLayoutById(int layout) {
		View view = inflateLayoutDetached(layout, null);
		addViewToRoot(view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// After the superclass handles the click, a close click also calls goBack here.
		switch (v.getId()) {
		case R.id.close:
			goBack();
			break;
		}
	}

	protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View headerView = null;
		if (layoutResId > 0) {
			return inflater.inflate(layoutResId, null);
		} else {
			if (!TextUtils.isEmpty(title)) {
				return inflater.inflate(R.layout.nav_default, null);
			}
		}
		return headerView;
	}

}
