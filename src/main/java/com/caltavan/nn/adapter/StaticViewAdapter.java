/*
 * Wraps one fixed view as a single-row RecyclerView adapter. The view is either inflated from a
 * layout or a blank Space of a given height. Each constructor adds one placeholder object so the
 * base list reports exactly one item. onCreateViewHolder wraps the same stored view every time it
 * is called. Text goes straight onto the stored view through setText and setTextRes, which return
 * this so calls can be chained.
 */
package com.caltavan.nn.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ixrovio.adapter.MergeAdapter;

/**
 * 绑定静态视图
 *
 */
public class StaticViewAdapter extends BaseListAdapter {

    private View view;

    private StaticViewAdapter(Fragment fragment, View view) {
        super(fragment);
        this.view = view;
        // The placeholder carries no data; it only makes the item count one.
        addPlaceholderItem();
    }

    private StaticViewAdapter(Fragment fragment, @LayoutRes int layoutRes) {
        super(fragment);
        // The fragment's root view gives the inflated layout its layout params, but the layout is
        // not attached to it.
        this.view = fragment.getLayoutInflater().inflate(layoutRes, (ViewGroup) fragment.getView(), false);
        addPlaceholderItem();
    }

    private void addPlaceholderItem() {
        addItem(new Object());
    }

    public static StaticViewAdapter ofLayout(Fragment fragment, @LayoutRes int layoutRes) {
        return new StaticViewAdapter(fragment, layoutRes);
    }

    public static StaticViewAdapter ofSpace(Fragment fragment, int height) {
        Space space = new Space(fragment.getActivity());
        // The height goes to the layout params unchanged, so it is in pixels.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        space.setLayoutParams(layoutParams);
        return new StaticViewAdapter(fragment, space);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder created wraps this same view instance.
        return new MergeAdapter.SimpleViewHolder(view);
    }

    public final View findView(@IdRes int viewId) {
        return view.findViewById(viewId);
    }

    /**
     * There is nothing to bind here. Content is set directly on the view through setText or
     * setTextRes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public StaticViewAdapter setText(@IdRes int viewId, CharSequence text) {
        // The id must name a TextView inside the stored view; otherwise the cast or the setText
        // call throws.
        TextView textView = (TextView) findView(viewId);
        textView.setText(text);
        return this;
    }

    public StaticViewAdapter setTextRes(@IdRes int viewId, @StringRes int stringRes) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(stringRes);
        return this;
    }
}
