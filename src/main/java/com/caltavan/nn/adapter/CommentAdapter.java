/*
 * Shows the comment section of one post. It has a header row whose write button opens
 * CommentDialogFragment2, one row per comment, and an optional last row. The last row is an empty
 * view when there are no comments, or a footer that opens CommentListFragment for the post when
 * there are six or more. getItemCount, getItemViewType, onBindViewHolder, removeComment and
 * CommentHolder.updateDividers all rely on this layout. Each one converts between comment index
 * and adapter position using the header's one-row offset.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.CommentViewHolder;
import com.caltavan.nn.adapter.holder.ItemHeightViewHolder;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.post.CommentListFragment;
import com.caltavan.nn.ui.window.CommentDialogFragment2;

/**
 * Adapter for comment list
 */
public class CommentAdapter extends BaseListAdapter<Post> {

    /**
     * The header holder captures this value when it is created, so setPost reaches only headers
     * made afterwards. The footer click reads the field at click time.
     */
    public Post post;
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_EMPTY = 3;

    public CommentAdapter(Fragment fragment, Post post) {
        super(fragment);
        this.post = post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_HEADER:
                View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_event_comment_header, parent, false);
                viewHolder = HeaderHolder.create(headerView, getFragment(), post);
                break;
            case TYPE_COMMENT:
                View itemView = inflateItem(R.layout.item_comment2, parent, false);
                viewHolder = new CommentHolder(itemView, getFragment(), false);
                break;
            case TYPE_FOOTER:
            case TYPE_EMPTY:
                View view;
                // The footer layout follows the view type, so a reused footer holder always
                // matches the current comment count.
                if (viewType == TYPE_FOOTER) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_event_comment_footer, parent, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentListFragment.open(getFragment(), post);
                        }
                    });
                } else {
                    view = getActivity().getLayoutInflater().inflate(R.layout.empty_comment_view, parent, false);
                    view.setOnClickListener(null);
                }
                viewHolder = ItemHeightViewHolder.create(view);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position 0 is the header, so comments start at index position - 1
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind(getItem(position - 1), this);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Header plus comments, plus one more row for the footer or empty view: 3 comments give 4
        // rows, 8 give 10, and none give 2.
        return shouldShowFooter() ? count + 2 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && shouldShowFooter()) {
            // Only the last position can be the footer or the empty view; which one depends on
            // whether any comments exist.
            return items.size() > 0 ? TYPE_FOOTER : TYPE_EMPTY;
        }
        return TYPE_COMMENT;
    }

    private boolean shouldShowFooter() {
        // With one to five comments, the list ends at the last comment and has no extra row.
        return items.size() >= 6 || items.size() == 0;
    }

    /**
     * Linear search by comment id. It returns the list index, not the adapter position, or -1 if
     * the id is absent.
     */
    public int indexOfComment(int id) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            Post post = items.get(i);
            if (post.getId() == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void removeComment(Post post) {
        if (isListEmpty(items)) {
            return;
        }
        try {
            for (int i = 0; i < items.size(); i++) {
                Post p = items.get(i);
                if (p.getId() == post.getId()) {
                    items.remove(i);
                    // The adapter position is one past the list index because of the header.
                    notifyItemRemoved(i + 1);
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e("deleteComment", ex.getMessage());
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts only comments; the header and the last row are not included.
        return getItems().size() == 0;
    }


    public static final class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView, final Fragment fragment, final Post post) {
            super(itemView);

            View commentWrite = itemView.findViewById(R.id.event_comment_write);
            commentWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentDialogFragment2.show(fragment, post);
                }
            });
        }


        public static HeaderHolder create(View view, Fragment fragment, Post post) {
            return new HeaderHolder(view, fragment, post);
        }
    }

    public class CommentHolder extends CommentViewHolder {

        public CommentHolder(View itemView, Fragment fragment, boolean showDivider) {
            super(itemView, fragment, showDivider);
        }

        @Override
        protected void updateDividers(BaseListAdapter adapter) {
            // lastPosition is the adapter position of the final comment. With 7 comments the count
            // is 9 and the footer sits at 8, so the last comment is at 7. With 3 comments the
            // count is 4 and the last comment is at 3.
            int lastPosition;
            if (shouldShowFooter()) {
                lastPosition = adapter.getItemCount() - 2;
            } else {
                lastPosition = adapter.getItemCount() - 1;
            }

            // The final comment hides both separators. Other rows show the horizontal line, and
            // show the divider only if showDivider is set; this adapter creates its holders with
            // false.
            if (lastPosition == getAdapterPosition()) {
                divider.setVisibility(View.INVISIBLE);
                horizontalLine.setVisibility(View.INVISIBLE);
            } else {
                horizontalLine.setVisibility(View.VISIBLE);
                if (showDivider) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
