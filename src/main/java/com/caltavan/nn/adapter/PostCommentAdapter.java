/*
 * Shows a post's comments or, in fixed mode, a single vote/prize row for the post itself. viewMode
 * picks both the view type and the row count. TYPE_DEFAULT lists every item as a comment row,
 * while TYPE_FIXED shows one PostPrizeViewHolder bound to the post field. The last vote holder
 * created stays reachable through getVoteHolder. deleteComment and indexOfComment find comments by
 * id.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.CommentViewHolder;
import com.caltavan.nn.adapter.holder.PostPrizeViewHolder;
import com.caltavan.nn.entity.Post;

public class PostCommentAdapter extends BaseListAdapter<Post>{
    /**
     * View-type values returned by getItemViewType; getItemViewType maps them from the mode
     * explicitly rather than returning viewMode.
     */
    private int commentViewType = 0;
    private int voteViewType = 1;
    public int viewMode = TYPE_DEFAULT; //      0 = 评论Item ; 1 = 投票Item
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FIXED = 1;
    /**
     * Read only when a comment holder is created, so changing it affects holders created after the
     * change.
     */
    private boolean showReplyButton = false;

    private PostPrizeViewHolder voteHolder;

    public PostCommentAdapter(Fragment fragment, Post post) {
        super(fragment);
        this.post = post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setShowReplyButton(boolean showReplyButton) {
        this.showReplyButton = showReplyButton;
    }

    /**
     * Set by the constructor, setPost and setCurrentPost; only the vote row binds it.
     */
    public Post post;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == commentViewType) {
            View view = inflateItem(R.layout.item_comment2, parent, false);
            holder = new CommentViewHolder(view, getFragment(), showReplyButton);
        } else if(viewType == voteViewType) {
            // Inflated through the activity's inflater with a null parent, unlike the comment row.
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_vote_hoder, null, false);
            // Kept so getVoteHolder can reach the vote row from outside the adapter.
            voteHolder = new PostPrizeViewHolder(view, getActivity());
            holder = voteHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(getItem(position), this);
        } else if (holder instanceof PostPrizeViewHolder) {
            ((PostPrizeViewHolder) holder).bindPost(post);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type within a given mode.
        return viewMode == TYPE_DEFAULT ? commentViewType : viewMode == TYPE_FIXED ? voteViewType : -1;
    }

    @Override
    public int getItemCount() {
        // Fixed mode always shows one row, however many items there are.
        return viewMode == TYPE_FIXED ? 1 : viewMode == TYPE_DEFAULT ? super.getItemCount() : -1;
    }

    public void setViewMode(int viewMode) {
        // Doesn't notify the RecyclerView; the new mode applies once the list is refreshed.
        this.viewMode = viewMode;
    }

    public PostPrizeViewHolder getVoteHolder() {
        return voteHolder;
    }

    public void setCurrentPost(Post post) {
        this.post = post;
    }


    /**
     * Removes the first item whose id matches the given post, animates only that removal and
     * stops; an exception in the loop is logged rather than thrown.
     */
    public void deleteComment(Post post) {
        if (isListEmpty(items))
            return;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == post.getId()) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        } catch (Exception ex) {
            Log.e("deleteComment", ex.getMessage());
        }
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }
    /**
     * Linear search by id returning the first matching position, or -1; items must be non-null
     * here.
     */
    public int indexOfComment(int id) {
        for (int i = 0; i < items.size(); i++) {
            Post item = items.get(i);
            if (item.getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
