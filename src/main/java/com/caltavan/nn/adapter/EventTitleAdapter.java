package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.caltavan.nn.R;

import org.ixrovio.adapter.MergeAdapter;

/**
 * Provides a single title row for a merged list; it always has one item, showing the title given
 * at construction. As a layout supplier it hands the merged layout a one-column grid helper. The
 * helper is built on first request and cached, so the same one is returned every time.
 */
public class EventTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.LayoutSupplier {
    private String title;
    private Fragment fragment;
    private GridLayoutHelper gridHelper;

    public EventTitleAdapter(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the fragment's context, so the fragment must be attached when rows are
        // created.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_event_title_time, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setTitle(title);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public LayoutHelper getLayoutHelper() {
        return getGridHelper();
    }

    public GridLayoutHelper getGridHelper() {
        if (gridHelper == null) {
            // One column, and every position takes one span, so the title row takes the full
            // width.
            gridHelper = new GridLayoutHelper(1);

            gridHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
        // Later calls return this same cached instance.
        return gridHelper;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);

        }

        /**
         * Called on every bind, so a recycled holder always shows the current title.
         */
        public void setTitle(String title) {
            titleText.setText(title);
        }
    }

}
