/*
 * Shows a flat list of Post items in one layout, each in a PostViewHolder that is created with the
 * owning fragment and bound to the item at its position; FindClubAdapter extends it with a footer
 * row.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.find.findmvp.holder.PostViewHolder;

/**
 * 精选页精选帖子部分adapter
 */
public class WonderfulPostsAdapter extends BaseListAdapter<Post> {

    /**
     * Only a fragment constructor exists, since getFragment is what gets passed to each
     * PostViewHolder.
     */
    public WonderfulPostsAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_carefully_chosen, parent, false);
        return new PostViewHolder(view,getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only PostViewHolder instances are bound; other holders, such as a subclass footer, must
        // be bound by the subclass.
        if(holder instanceof PostViewHolder){
            ((PostViewHolder)holder).bind(getItem(position));
        }
    }
}
