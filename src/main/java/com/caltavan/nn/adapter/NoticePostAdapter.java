/*
 * Shows posts as notice rows through PostViewHolder, on top of the untyped BaseListAdapter. The
 * generic addItem, addItemAt and indexOfItem overrides go through addPost, insertPost and
 * findPosition. Posts added singly or through addItems are therefore passed to
 * PostUtils.ensureParsed, and lookups can fall back to matching id plus type. updatePost
 * overwrites the listed post's fields from a fresh copy and re-parses it. removePost removes the
 * listed post with the same id and type.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;

import java.util.List;

public class NoticePostAdapter extends BaseListAdapter {

    @Override
    public void addItemAt(int i, Object item) {
        // The item must be a Post, or the cast throws ClassCastException.
        insertPost(i, (Post) item);
    }

    @Override
    public void addItem(Object item) {
        addPost((Post) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return findPosition((Post)item);
    }

    public NoticePostAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItem(R.layout.item_notice_status, parent, false);
        // Falls back to the activity from getActivity when there is no fragment.
        if (getFragment() != null) {
            return new PostViewHolder(getFragment(), itemView);
        }else {
            return new PostViewHolder(getActivity(), itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PostViewHolder) {
            PostViewHolder viewHolder = (PostViewHolder) holder;
            viewHolder.bind((Post) getItem(position));
        }
    }

    /**
     * Returns the index of the first post with the same id and type, or -1 when nothing matches or
     * newPost is null. Only the fields set below are copied. forceParseContent then re-parses the
     * post, because its content may have changed, before the whole list is refreshed.
     */
    public int updatePost(Post newPost) {
        if (newPost != null) {
            int index = -1;
            List<Post> posts = getItems();
            int i=0, n=posts.size();
            for (; i<n; i++) {
                Post post = posts.get(i);

                // A post's id alone can repeat across types, so both the id and the type must
                // match.
                if (post.getId() == newPost.getId() && post.getType() == newPost.getType()) {
                    post.setName(newPost.getName());
                    post.setContent(newPost.getContent());
                    post.setRepostNum(newPost.getRepostNum());
                    post.setCommentNum(newPost.getCommentNum());
                    post.setGold(newPost.getGold());
                    post.setSupportUserNum(newPost.getSupportUserNum());
                    post.setSupportTimes(newPost.getSupportTimes());
                    post.setSponsor(newPost.getSponsor());

                    PostUtils.forceParseContent(post);

                    notifyDataSetChanged();
                    return index = i;
                }
            }
            return index;
        }else {
            return -1;
        }
    }

    /**
     * The search finds the instance held in the list, and removeItem gets that instance rather
     * than the argument. The method returns true only when removeItem reports a removal.
     */
    public boolean removePost(Post result) {
        if (result != null) {
            boolean removed = false;
            List<Post> posts = getItems();

            Post post = null;
            for (int i=0; i<posts.size(); i++) {
                Post item = posts.get(i);
                if (item.getId() == result.getId() && item.getType() == result.getType()) {
                    post = item;
                    break;
                }
            }

            if (post != null) {
                removed = removeItem(post);
            }

            if (removed) {
                notifyDataSetChanged();
            }

            return  removed;
        }else {
            return false;
        }
    }

    public int findPosition(Post result) {
        // This uses super.indexOfItem, because this class's override calls findPosition and would
        // recurse. When the base returns -1, the scan by id and type can still find a separately
        // loaded copy. result must be non-null for that scan.
        int position = super.indexOfItem(result);

        if (position == -1) {
            List<Post> posts = getItems();

            for (int i=0; i<posts.size(); i++) {
                Post item = posts.get(i);
                if (item.getId() == result.getId() && item.getType() == result.getType()) {
                    return i;
                }
            }
        }

        return position;
    }

    public void addPost(Post post) {
        // This uses super.addItem, because this class's addItem calls addPost and would loop.
        // insertPost uses super.addItemAt for the same reason.
        super.addItem(post);
        PostUtils.ensureParsed(post);
    }

    public void insertPost(int position, Post post) {
        super.addItemAt(position, post);
        PostUtils.ensureParsed(post);
    }

    @Override
    public void addItems(List items) {
        super.addItems(items);

        // This is an unchecked conversion of the raw list, so a non-Post element throws in the
        // loop.
        List<Post> posts = items;
        for (Post post : posts) {
            PostUtils.ensureParsed(post);
        }
    }

    @Override
    public void addItemsAt(int position, List items) {
        // This only delegates. Posts added this way are not passed to ensureParsed here.
        super.addItemsAt(position, items);
    }
}
