/*
 * Builds, in code, a list screen made of a ListView, a progress frame and an empty view stacked in
 * a FrameLayout, and switches which of them is visible. ensureList runs from onViewCreated and
 * again from each accessor. It finds these views by ID, wires the item click listener, and then
 * either installs a waiting adapter or shows progress. It throws until the fragment has a view.
 * setListAdapter and setListShownInternal coordinate through the listShown flag, so the list
 * appears when its first adapter arrives. onDestroyView drops the view references so the next view
 * is bound afresh.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表界面
 */
public class ListContentFragment extends BaseFragment {

    /**
     * IDs used to find the built views again: the TextView empty view and the frame holding the
     * progress view.
     */
    public static final int INTERNAL_EMPTY_ID = 0x00ff0001;

    public static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;

    /**
     * Adapter held while no ListView is bound; ensureList hands it to the list once the view
     * exists.
     */
    protected ListAdapter adapter;

    protected ListView listView;

    protected View emptyView;

    protected TextView emptyTextView;

    /**
     * Text from setEmptyText. It is not cleared in onDestroyView, so ensureList can apply it to
     * the empty TextView of a new view.
     */
    protected CharSequence emptyText;

    protected View progressContainer;

    /**
     * Tells whether the list, rather than the progress frame, is the visible one;
     * setListShownInternal returns early when asked for the state it already has.
     */
    protected boolean listShown;

    /**
     * Runs requestFocusRunnable. onDestroyView removes that callback because run() dereferences
     * listView, which is nulled there.
     */
    private final android.os.Handler handler = new android.os.Handler();


    private final Runnable requestFocusRunnable = new Runnable() {
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The cast holds because this private listener is set only on listView, in ensureList.
            ListContentFragment.this.onListItemClick((ListView) parent, view,
                    position, id);
        }
    };

    /**
     * Unlike setListShown, this leaves the progress frame and listShown untouched.
     */
    public void showList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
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

    /**
     * Leaves the list and listShown as they are.
     */
    public void showProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        // Children stack in add order: the list at the bottom, the white progress frame over it
        // and the empty view on top, each filling the root.
        FrameLayout root = new FrameLayout(context);

        // Create the list frame
        ListView lv = new ListView(getActivity());
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(false);
        root.addView(lv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Create the progress container, centered in the window.
        LinearLayout pframe = new LinearLayout(context);
        pframe.setBackgroundColor(getResources().getColor(android.R.color.white));
        pframe.setId(INTERNAL_PROGRESS_CONTAINER_ID);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        View vp = createProgressView();
        pframe.addView(vp, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        root.addView(pframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // A TextView gets INTERNAL_EMPTY_ID so ensureList treats it as the text empty view used by
        // setEmptyText. Any other view gets android.R.id.empty and is attached as a custom empty
        // view.
        View vs = createEmptyView();
        if (vs instanceof TextView) {
            vs.setId(INTERNAL_EMPTY_ID);
        } else {
            vs.setId(android.R.id.empty);
        }

        vs.setVisibility(View.GONE);
        root.addView(vs, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        root.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));


        // This points at the progress view itself. ensureList, run from onViewCreated while
        // listView is still null, then replaces it with the frame found by
        // INTERNAL_PROGRESS_CONTAINER_ID.
        progressContainer = vp;
        return root;
    }

    /**
     * Recolors the progress frame that onCreateView makes white; nothing happens before the view
     * exists.
     */
    public void setProgressBackgroundColor(int color) {
        View root = getView();
        if (root != null)
            root.findViewById(INTERNAL_PROGRESS_CONTAINER_ID).setBackgroundColor(color);
    }

    /**
     * Override point for the view centered in the progress frame; createEmptyView below is the
     * matching hook for the empty slot.
     */
    protected View createProgressView() {
        return new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
    }

    protected View createEmptyView() {
        TextView v = new TextView(getActivity());
        v.setId(INTERNAL_EMPTY_ID);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        // Dropping the references makes the next ensureList look the views up again in the new
        // view tree; the adapter and the empty text are kept.
        handler.removeCallbacks(requestFocusRunnable);
        listView = null;
        listShown = false;
        progressContainer = null;
        emptyView = null;
        emptyTextView = null;
        super.onDestroyView();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }


    public void setListAdapter(ListAdapter adapter) {
        // Only the first adapter set while the list is hidden reveals it, and it fades in only if
        // the view is attached to a window. Without a bound ListView the adapter is just stored
        // for ensureList.
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShownInternal(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * These accessors call ensureList first, so they work once the view exists and throw
     * IllegalStateException before that.
     */
    public void setSelection(int position) {
        ensureList();
        listView.setSelection(position);
    }

    public int getSelectedPosition() {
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

    /**
     * Needs the TextView empty view. The first call makes it the list's empty view, and later
     * calls only change its text.
     */
    public void setEmptyText(CharSequence text) {
        ensureList();
        if (emptyTextView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyTextView.setText(text);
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
        // Returning early keeps a repeated call from restarting the fades.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            // Showing fades progress out and the list in, and hiding does the reverse. Without
            // animation, any running fades are cleared before visibility is switched.
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listView.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listView.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Binds the view fields once per view, and returns at once while listView is bound. A root
     * that is itself a ListView is used as it is, with no progress or empty views looked up.
     */
    protected void ensureList() {
        if (listView != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof ListView) {
            listView = (ListView) root;
        } else {
            // The text empty view is preferred; a custom view with android.R.id.empty is looked up
            // only when there is none.
            emptyTextView = root.findViewById(INTERNAL_EMPTY_ID);

            if (emptyTextView == null) {
                emptyView = root.findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            progressContainer = root.findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
                }
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }
            listView = (ListView) rawListView;
            // A custom empty view is always attached, but the text one only after setEmptyText has
            // given it text.
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyText != null) {
                emptyTextView.setText(emptyText);
                listView.setEmptyView(emptyTextView);
            }
            // The empty view starts hidden, and the ListView takes over its visibility once an
            // adapter is set.
            View empty = listView.getEmptyView();
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }

        }
        // Marking the list shown first makes the hide below a real change, and it keeps
        // setListAdapter from running its first-adapter reveal.
        listShown = true;
        listView.setOnItemClickListener(itemClickListener);
        if (adapter != null) {
            // Clearing the field makes setListAdapter see no previous adapter.
            ListAdapter adapter = this.adapter;
            this.adapter = null;
            setListAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (progressContainer != null) {
                setListShownInternal(false, false);
            }
        }
        // Focus is requested through the handler, so it happens after the current call returns
        // rather than during view setup.
        handler.post(requestFocusRunnable);
    }
}
