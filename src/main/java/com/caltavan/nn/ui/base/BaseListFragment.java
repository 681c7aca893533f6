/*
 * Recreates list-fragment behaviour inside an activity: onCreate builds a FrameLayout that stacks
 * a ListView, a hidden progress container and a hidden empty view, then onViewCreated calls
 * ensureList to find them by id. ensureList runs once per content view, binds the item click
 * listener, replays any adapter set earlier, and otherwise shows the progress container until
 * setListAdapter supplies the first adapter. The listShown flag tracks which of list and progress
 * is visible, and releaseListView clears every view reference in onDestroy.
 */
package com.caltavan.nn.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavan.nn.ui.BaseActivity;

public abstract class BaseListFragment extends BaseActivity {

	/**
	 * Ids given to the standard empty TextView and the progress container so ensureList can find
	 * them in the content view.
	 */
	public static final int STANDARD_EMPTY_ID = 0x00ff0001;
	public static final int PROGRESS_CONTAINER_ID = 0x00ff0002;

	private View contentView;

	protected ListAdapter listAdapter;
	protected ListView listView;
	protected View standardEmptyView;
	protected TextView emptyTextView;
	protected View progressContainer;
	protected CharSequence emptyText;
	protected boolean listShown;

	/**
	 * Created on the thread that builds the activity; it only carries requestFocusRunnable.
	 */
	private final Handler handler = new Handler();

	/**
	 * Posted by ensureList and removed in releaseListView, which matters because run()
	 * dereferences listView and releaseListView sets it to null.
	 */
	private final Runnable requestFocusRunnable = new Runnable() {
		@Override
		public void run() {
			listView.focusableViewAvailable(listView);
		}
	};

	/**
	 * Forwards to onListItemClick; the cast holds because ensureList only installs this listener
	 * on a ListView.
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	/**
	 * Changes visibility only; listShown is not updated, so setListShown still compares against
	 * the value it last set.
	 */
	public void showList() {
		if (standardEmptyView != null) {
			standardEmptyView.setVisibility(View.GONE);
		}
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.VISIBLE);
		}
		if (standardEmptyView != null) {
			standardEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: onPreCreate runs before any view exists, contentView is stored before
		// onViewCreated because ensureList reads it through getRootView, and setContentView comes
		// last, so the root has no window token during that first pass.
		onPreCreate(savedInstanceState);
		View contentView = createContentView(getLayoutInflater(), null, savedInstanceState);
		this.contentView = contentView;
		onViewCreated(contentView, savedInstanceState);
		setContentView(contentView);
	}

	protected void onPreCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending focus post and all view references after the superclass has run.
		releaseListView();
	}

	/**
	 * Every view built here uses this as its context.
	 */
	protected Activity getHostActivity() {
		return this;
	}

	protected View getRootView() {
		return contentView;
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Activity activity = getHostActivity();
		FrameLayout root = new FrameLayout(activity);

		// The ListView gets android.R.id.list, the id ensureList requires.
		ListView lv = new ListView(getHostActivity());
		lv.setId(android.R.id.list);
		lv.setDrawSelectorOnTop(false);
		root.addView(lv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout pf = new LinearLayout(activity);
		pf.setBackgroundColor(getResources().getColor(android.R.color.white));
		pf.setId(PROGRESS_CONTAINER_ID);
		pf.setOrientation(LinearLayout.VERTICAL);
		// Starts hidden; ensureList shows it when no adapter is set yet.
		pf.setVisibility(View.GONE);
		pf.setGravity(Gravity.CENTER);
		pf.addView(createProgressBar(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(pf, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View tv = createEmptyTextView();
		// A TextView result gets STANDARD_EMPTY_ID and becomes emptyTextView, so setEmptyText
		// works; any other view gets android.R.id.empty and becomes standardEmptyView, and
		// setEmptyText then throws.
		if (tv instanceof TextView) {
			tv.setId(STANDARD_EMPTY_ID);
		} else {
			tv.setId(android.R.id.empty);
		}
		tv.setVisibility(View.GONE);
		root.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	protected View createProgressBar() {
		return new ProgressBar(getHostActivity(), null, android.R.attr.progressBarStyleLarge);
	}

	protected View createEmptyTextView() {
		TextView tv = new TextView(getHostActivity());
		tv.setId(STANDARD_EMPTY_ID);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// An override that skips super leaves the list unresolved until the first accessor calls
		// ensureList.
		ensureList();
	}

	public void releaseListView() {
		handler.removeCallbacks(requestFocusRunnable);
		listView = null;
		listShown = false;
		progressContainer = standardEmptyView = null;
		emptyTextView = null;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		// Read before the field is replaced: the list is shown only when no adapter was set before
		// and it is hidden, animated only if the root is attached to a window. With listView still
		// null the adapter is only stored and ensureList applies it later.
		boolean hadAdapter = listAdapter != null;
		listAdapter = adapter;
		if (listView != null) {
			listView.setAdapter(adapter);
			if (!listShown && !hadAdapter) {
				setListShownInternal(true, getRootView().getWindowToken() != null);
			}
		}
	}

	public void setSelection(int position) {
		// Each accessor resolves the list first, so it throws IllegalStateException before the
		// content view exists.
		ensureList();
		listView.setSelection(position);
	}

	public int getSelectedItemPosition() {
		ensureList();
		return listView.getSelectedItemPosition();
	}

	public long getSelectedItemId() {
		ensureList();
		return listView.getSelectedItemId();
	}

	public ListView getListView() {
		ensureList();
		return listView;
	}

	public void setEmptyText(CharSequence text) {
		ensureList();

		if (emptyTextView == null) {
			// Thrown when there is no standard empty TextView, such as with a bare ListView root
			// or a non-TextView empty view.
			throw new IllegalStateException("Can't be used with a custom content view");
		}

		emptyTextView.setText(text);

		// Only the first call attaches emptyTextView as the list's empty view; later calls just
		// change the text.
		if (emptyText == null) {
			listView.setEmptyView(emptyTextView);
		}
		emptyText = text;
	}

	public void setListShown(boolean shown) {
		setListShownInternal(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShownInternal(shown, false);
	}

	private void setListShownInternal(boolean shown, boolean animate) {
		ensureList();

		if (progressContainer == null) {
			throw new IllegalStateException("Can't be used with a custom content view");
		}

		// A call with the current state returns early, so no animation restarts.
		if (listShown == shown) {
			return;
		}

		listShown = shown;
		if (shown) {
			if (animate) {
				// Visibility is set below whether or not animate is true; the animations only
				// shape the transition.
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_out));
				listView.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in));
			} else {
				progressContainer.clearAnimation();
				listView.clearAnimation();
			}
			progressContainer.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in));
				listView.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_out));
			} else {
				progressContainer.clearAnimation();
				listView.clearAnimation();
			}
			progressContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	protected void ensureList() {
		// After the first successful run this returns at once, so the lookup happens once per
		// content view.
		if (listView != null) {
			return;
		}
		View root = getRootView();
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		// A bare ListView root has no progress or empty views, so those fields stay null and
		// setListShown and setEmptyText throw.
		if (root instanceof ListView) {
			listView = (ListView) root;
		} else {
			// The standard TextView is preferred; only when it is missing does a view with
			// android.R.id.empty become the plain empty view.
			emptyTextView = root.findViewById(STANDARD_EMPTY_ID);
			if (emptyTextView == null) {
				standardEmptyView = root.findViewById(android.R.id.empty);
			} else {
				emptyTextView.setVisibility(View.GONE);
			}
			progressContainer = root.findViewById(PROGRESS_CONTAINER_ID);
			View rawListView = root.findViewById(android.R.id.list);
			if (!(rawListView instanceof ListView)) {
				if (rawListView == null) {
					throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
				}
				throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
			}
			listView = (ListView) rawListView;
			// A plain empty view is attached at once, while the TextView is attached only if
			// setEmptyText already supplied text.
			if (standardEmptyView != null) {
				listView.setEmptyView(standardEmptyView);
			} else if (emptyText != null) {
				emptyTextView.setText(emptyText);
				listView.setEmptyView(emptyTextView);
			}
			// Whichever empty view is attached starts hidden.
			View emptyView = listView.getEmptyView();
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
		// Set before the adapter replay, so a pending adapter leaves the list visible without
		// animation, while no adapter switches to the progress container.
		listShown = true;
		listView.setOnItemClickListener(onItemClickListener);
		if (this.listAdapter != null) {
			// Clearing the field first makes setListAdapter see no previous adapter.
			ListAdapter adapter = this.listAdapter;
			this.listAdapter = null;
			setListAdapter(adapter);
		} else {
			if (progressContainer != null) {
				setListShownInternal(false, false);
			}
		}
		// Queued on the handler rather than run directly.
		handler.post(requestFocusRunnable);
	}

}
