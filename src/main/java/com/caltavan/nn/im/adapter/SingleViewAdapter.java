/*
 * Holds either a ready view or a text, and builds its single row in onCreateViewHolder. Binding
 * does nothing, so the row stays as it was created. The setters return this for chaining and must
 * be called before the row is created, because padding and background are applied only there.
 * Builder writes text into the first TextView of a layout view and then wraps that view with
 * ofView.
 */
package com.caltavan.nn.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.utils.DensityUtils;

/**
 * One fixed row for a MergeAdapter: a given view (a header), or a section title made of a text.
 * The padding and background set here apply to that row.
 */
public class SingleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View view;
    private CharSequence text;
    private int topPadding = -1;
    private Integer backgroundColor;

    public static SingleViewAdapter ofView(View view) {
        SingleViewAdapter adapter = new SingleViewAdapter();
        adapter.view = view;
        return adapter;
    }

    public static SingleViewAdapter ofText(CharSequence text) {
        SingleViewAdapter adapter = new SingleViewAdapter();
        adapter.text = text;
        return adapter;
    }

    public SingleViewAdapter setTopPadding(int topPadding) {
        this.topPadding = topPadding;
        return this;
    }

    public SingleViewAdapter setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = view;
        // With no view given, a grey title TextView is built with 12dp left and right padding and
        // half that at top and bottom. A given view is detached from any old parent first, because
        // a view can only have one parent and adding it to the RecyclerView again would fail.
        if (row == null) {
            TextView title = new TextView(parent.getContext());
            int padding = DensityUtils.dpToPx(parent.getContext(), 12);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            title.setTextColor(0xFF999999);
            title.setText(text);
            row = title;
        } else if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        // RecyclerView rows need layout params; a view without any gets full width and
        // wrap-content height, and params that are already set are kept.
        if (row.getLayoutParams() == null) {
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The default of -1 keeps the row's own top padding; 0 is a real value and clears it.
        if (topPadding >= 0) {
            row.setPadding(row.getPaddingLeft(), topPadding, row.getPaddingRight(), row.getPaddingBottom());
        }
        if (backgroundColor != null) {
            row.setBackgroundColor(backgroundColor);
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, even when the text is null.
        return 1;
    }

    /** A header row from a layout, with text put into its first TextView. */
    public static class Builder {
        private View view;
        private CharSequence text;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public SingleViewAdapter build() {
            // Searches depth-first: the view itself if it is a TextView, otherwise the first match
            // among the children in order. With no TextView found, or with null text, the layout
            // is left unchanged.
            TextView textView = findTextView(view);
            if (textView != null && text != null) {
                textView.setText(text);
            }
            return ofView(view);
        }

        private static TextView findTextView(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView found = findTextView(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
