/*
 * Reuses the post list adapter for search results, offers a header naming the post section, and
 * hides the top status divider of the first result. createHeaderAdapter wraps a new adapter in a
 * HeaderFooterAdapter with that header already added.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import org.ixrovio.adapter.HeaderFooterAdapter;

/**
 * 搜索贴子 Adapter.
 */

public class SearchPostAdapter extends com.caltavan.nn.adapter.PostListAdapter{

    public SearchPostAdapter(Fragment fragment) {
        super(fragment);
    }

    public SearchPostAdapter(Activity activity) {
        super(activity);
    }

    public static View createHeaderView(Activity activity) {
        // Inflated with a null parent, so the layout params of the header layout's root are not
        // applied.
        View header = activity.getLayoutInflater().inflate(R.layout.item_search_header, null);
        ((TextView) header.findViewById(R.id.name)).setText(R.string.search_item_name_post);
        return header;
    }

    public static HeaderFooterAdapter createHeaderAdapter(Activity activity) {
        // The header is inflated here on its own rather than through createHeaderView, with the
        // same layout and text.
        HeaderFooterAdapter headerFooterAdapter = HeaderFooterAdapter.wrap(new SearchPostAdapter(activity));
        View header = activity.getLayoutInflater().inflate(R.layout.item_search_header, null);
        ((TextView) header.findViewById(R.id.name)).setText(R.string.search_item_name_post);
        headerFooterAdapter.addHeaderView(header);
        return headerFooterAdapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        /* 隐藏顶部分隔线 */
        if (holder instanceof PostViewHolder2) {
            View statusTopLine = ((PostViewHolder2) holder).statusTopLine;
            if (statusTopLine != null) {
                // The first row has no line above it and every other row shows it, which also
                // resets recycled holders.
                statusTopLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
