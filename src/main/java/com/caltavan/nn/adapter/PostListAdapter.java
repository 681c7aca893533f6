/*
 * A RecyclerView adapter for the post feed that keeps every post parsed for display. Each add path
 * ends in addPost, insertPost or addItems, which call PostUtils.ensureParsed after the item enters
 * the base list. Posts are matched by the pair of id and type rather than by object identity,
 * which is how updatePost, removePost and indexOfPost find an entry when given a fresh copy. Every
 * row inflates item_status into a PostViewHolder2, built with the fragment when there is one and
 * with the activity otherwise.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;

import java.util.List;

public class PostListAdapter extends BaseListAdapter {
    protected int margin = 0;
    
    /**
     * The untyped base methods are redirected to the Post-specific ones, so items added through
     * the base API are still parsed. The casts throw ClassCastException for objects that are not
     * Post.
     */
    @Override
    public void addItemAt(int position, Object object) {
        Post post = (Post) object;
        insertPost(position, post);
    }

    @Override
    public void addItem(Object object) {
        addPost((Post) object);
    }

    @Override
    public int indexOfItem(Object object) {
        return indexOfPost((Post) object);
    }

    protected LayoutInflater inflater;

    public PostListAdapter(Activity activity) {
        super(activity);
        inflater = activity.getLayoutInflater();
        margin = (int) activity.getResources().getDimension(R.dimen.ui_margin);
    }

    public PostListAdapter(Fragment fragment) {
        super(fragment);
        inflater = fragment.getActivity().getLayoutInflater();
        margin = (int) fragment.getResources().getDimension(R.dimen.ui_margin);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_status, parent, false);
        if (getFragment() != null) {
            return new PostViewHolder2(getFragment(), view);
        } else {
            return new PostViewHolder2(getActivity(), view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the post's own type code, but onCreateViewHolder always builds the same
        // holder whatever the type.
        Post post = (Post) getItem(position);
        return post.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder2)
            ((PostViewHolder2) holder).bindPost((Post) getItem(position));
    }


    /**
     * Copies the changeable fields of a fresh copy onto the first post with the same id and type,
     * changing it in place. Returns that row's index, or -1 when the argument is null or no post
     * matches.
     */
    public int updatePost(Post tempPost) {
        if (tempPost != null) {
            List<Post> postList = getItems();
            int size = postList.size();
            for (int i = 0; i < size; i++) {
                Post post = postList.get(i);
                if (post.getId() != tempPost.getId()
                        || post.getType() != tempPost.getType()) {
                    continue;
                }

                post.setName(tempPost.getName());
                post.setContent(tempPost.getContent());
                post.setRepostNum(tempPost.getRepostNum());
                post.setCommentNum(tempPost.getCommentNum());
                post.setGold(tempPost.getGold());

                post.setSupportUserNum(tempPost.getSupportUserNum());
                post.setSupportTimes(tempPost.getSupportTimes());
                post.setSponsor(tempPost.getSponsor());

                // Vote fields are copied only for type 7 posts.
                if (post.getType() == 7)
                {
                    post.setOptions(tempPost.getOptions());
                    post.setVoteNum(tempPost.getVoteNum());
                    post.setIsVote(tempPost.getIsVote());
                }


                if (post.getType() == 12)
                {
                    // For type 12, the existing album is kept when the fresh copy has none.
                    if(tempPost.getAlbum() != null) {
                        post.setAlbum(tempPost.getAlbum());
                    }
                }

                //强制计算
                PostUtils.forceParseContent(post);
                // Only the changed row is rebound, so the rest of the list is left alone.
                notifyItemChanged(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the album on the first type 12 post whose album has the same id, skipping posts
     * without an album. Returns that row's index, or -1.
     */
    public int updateAlbum(ClubAlbum album) {
        if (album != null) {
            List<Post> postList = getItems();
            int size = postList.size();
            for (int i = 0; i < size; i++) {
                Post post = postList.get(i);
                if (post.getType() != 12) continue;
                if (post.getAlbum() == null) continue;
                if (post.getAlbum().getId() != album.getId()) continue;
                post.setAlbum(album);
                notifyItemChanged(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * First checks by id and type that such a post is listed. It then removes through the base
     * removeItem with the given object, and notifies the whole data set only when that call
     * returns true.
     */
    public boolean removePost(Post tempPost) {
        boolean b = false;
        if (tempPost != null) {
            List<Post> postList = getItems();
            int size = postList.size();

            Post post = null;
            for (int i = 0; i < size; i++) {
                post = postList.get(i);
                if (post.getId() == tempPost.getId() && post.getType() == tempPost.getType()) {
                    break;
                }
                post = null;
            }

            if (post != null)
                b = removeItem(tempPost);

            if (b) notifyDataSetChanged();
        }
        return b;
    }

    public int indexOfPost(Post post) {
        // Tries the base lookup first. When that fails, it falls back to the first post with equal
        // id and type, so a different instance of the same post is still found.
        int index = super.indexOfItem(post);
        if (index == -1) {
            List<Post> postList = getItems();
            int size = postList.size();
            for (int i = 0; i < size; i++) {
                Post cpost = postList.get(i);
                if (cpost.getId() != post.getId() || cpost.getType() != post.getType())
                    continue;
                return i;
            }
        }
        return index;
    }

    public void addPost(Post post) {
        super.addItem(post);
        PostUtils.ensureParsed(post);
    }

    public void insertPost(int position, Post post) {
        super.addItemAt(position, post);
        PostUtils.ensureParsed(post);
    }

    @Override
    public void addItems(List list) {
        // The base list receives the items before they are parsed, and every element must be a
        // Post for the loop's cast to succeed.
        super.addItems(list);

        List<Post> itemList = list;
        for (Post post : itemList) {
            PostUtils.ensureParsed(post);
        }
    }

    @Override
    public void addItemsAt(int position, List list) {
        super.addItemsAt(position, list);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof PostViewHolder2) {
            PostViewHolder2 viewHolder2 = (PostViewHolder2) holder;
            viewHolder2.reset();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof PostViewHolder2) {
            ((PostViewHolder2) holder).pause();
        }
    }
}
