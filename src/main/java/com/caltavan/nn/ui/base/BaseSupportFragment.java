package com.caltavan.nn.ui.base;

import android.support.v4.app.Fragment;

/**
 * The support-library fragment that every screen's {@link BaseFragment} builds on.
 */
public abstract class BaseSupportFragment extends Fragment {

	/** Leaves the screen this fragment shows. */
	public abstract void goBack();
}
