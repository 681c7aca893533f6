/*
 * Shows clubs, users and posts in one list, laid out as consecutive sections in that order.
 * getItemViewType picks the section for a position by comparing it against the running section
 * sizes, and toItemIndex subtracts the sizes of the earlier sections. onBindViewHolder uses both
 * results to cast the holder and fetch the item from the matching list. The add methods only
 * append and notify nothing, so callers must refresh the RecyclerView; appending clubs or users
 * shifts every later section.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section view types. Positions past all three sections get type 0, which has no holder.
     */
    public final static int TYPE_INTEREST = 1;
    public final static int TYPE_USER = 2;
    public final static int TYPE_STATUS = 3;

    private Activity activity;

    List<Club> clubs = new ArrayList<Club>();
    List<User> users = new ArrayList<User>();
    List<Post> posts = new ArrayList<Post>();

    public MultiTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_INTEREST:
                itemView = activity.getLayoutInflater().inflate(R.layout.item_interest, parent, false);
                viewHolder = new ClubViewHolder(activity, itemView);
                break;
            case TYPE_USER:
                itemView = activity.getLayoutInflater().inflate(R.layout.item_user, parent, false);
                viewHolder = new UserViewHolder2(activity, itemView);
                break;
            case TYPE_STATUS:
                itemView = activity.getLayoutInflater().inflate(R.layout.item_status, parent, false);
                viewHolder = new com.caltavan.nn.adapter.holder.PostViewHolder2(activity, itemView);
                break;
            default:
                break;
        }

        // Null when the view type is not one of the three constants.
        return viewHolder;
    }

    // Maps an adapter position to the index inside the list of its type.
    private int toItemIndex(int position) {
        // Example with 2 clubs, 3 users and 4 posts: position 6 is a post, at index 6 - 2 - 3 = 1
        // in posts, and position 2 is a user at index 0.
        int itemPosition = 0;
        switch (getItemViewType(position)) {
            case TYPE_INTEREST:
                itemPosition = position;
                break;
            case TYPE_USER:
                itemPosition = position - clubs.size();
                break;
            case TYPE_STATUS:
                itemPosition = position - clubs.size() - users.size();
                break;
            default:
                itemPosition = 0;
                break;
        }

        return itemPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast in each case matches the holder that onCreateViewHolder creates for the same
        // view type.
        int viewType = getItemViewType(position);
        int itemPosition = toItemIndex(position);

        switch (viewType) {
            case TYPE_INTEREST:
                ((ClubViewHolder)holder).bindClub(clubs.get(itemPosition));
                break;
            case TYPE_USER:
                ((UserViewHolder2)holder).bindUser(users.get(itemPosition));
                break;
            case TYPE_STATUS:
                ((com.caltavan.nn.adapter.holder.PostViewHolder2)holder).bindPost(posts.get(itemPosition));
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        int size = clubs.size();

        // Ranges are half-open: clubs take positions 0 up to clubs.size(), users take the next
        // users.size() positions, and posts fill the rest up to the total.
        if(position < size) {
            viewType = TYPE_INTEREST;
        } else if(position < size + users.size()) {
            viewType = TYPE_USER;
        } else if(position < size + users.size() + posts.size()) {
            viewType = TYPE_STATUS;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Equals the sum of the three list sizes; the empty checks only skip adding zero.
        int size = 0;
        if(!isEmptyCollection(clubs)) {
            size += clubs.size();
        }

        if(!isEmptyCollection(users)) {
            size += users.size();
        }

        if(!isEmptyCollection(posts)) {
            size += posts.size();
        }

        return size;
    }

    public boolean isEmptyCollection(Collection values) {
        // A null collection counts as empty, so the add methods ignore null arguments.
        return values == null || values.size() == 0 ? true : false;
    }

    /**
     * Appends to the club section, which moves every user and post position down by the number
     * added.
     */
    public void addClubs(List<Club> clubs) {
        if(isEmptyCollection(clubs)) {
            return;
        }
        this.clubs.addAll(clubs);
    }

    public void addUsers(List<User> users) {
        if(isEmptyCollection(users)) {
            return;
        }
        this.users.addAll(users);
    }

    public void addPosts(List<Post> posts) {
        if(isEmptyCollection(posts)) {
            return;
        }
        this.posts.addAll(posts);
    }
}
