/*
 * Wraps the view built by the superclass under a navigation bar inside a vertical container
 * inflated from layout_linearlayout_v. The bar comes from onCreateNavBar, nav_default by default;
 * returning null there leaves the body unwrapped. A close button in the bar is wired to this
 * fragment's click handling.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;

public abstract class NavBarFragment extends PullRefreshFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View bodyLayout = super.onCreateView(inflater, container, savedInstanceState);
		// Set before the null check, so the body gets full-size LinearLayout params even when
		// returned alone.
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		//导航栏
		View nbLayout = onCreateNavBar(inflater, container, savedInstanceState);
		if (nbLayout == null) {
			return bodyLayout;
		}
		View close = nbLayout.findViewById(R.id.close);
		if (close != null) {
			close.setOnClickListener(this);
		}
		
		// Casting getDimension truncates the pixel value, e.g. 48.75 becomes 48.
		int h = (int)getResources().getDimension(R.dimen.title_bar_height);
		nbLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
		
		LinearLayout linearlayout_v = (LinearLayout)inflateLayoutStandalone(R.layout.layout_linearlayout_v);
		linearlayout_v.addView(nbLayout);
		linearlayout_v.addView(bodyLayout);
		return linearlayout_v;
	}
	
	public View onCreateNavBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nav_default, null);
	}

}
