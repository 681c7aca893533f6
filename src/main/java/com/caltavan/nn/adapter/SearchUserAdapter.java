/*
 * Shows user search results, optionally interleaving each user row with a divider row and ending
 * with a more-users row once three or more users are held. Row types are 0 for a user, 1 for a
 * divider and 2 for the more row; in interleaved mode adapter position p maps to user p / 2, and
 * updateUser maps back with index × 2. The more row's click listener is attached when its holder
 * is created, so setOnMoreClickListener has to come first.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.EmptyViewHolder;
import com.caltavan.nn.adapter.holder.UserNoteHolder;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import org.ixrovio.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户列表 Adapter.
 */

public class SearchUserAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    private ArrayList<User> users = new ArrayList<>();

    /**
     * When true, even positions are users and odd positions are dividers, doubling the user rows.
     */
    boolean interleaved = false;
    private View.OnClickListener moreClickListener;

    private String keyword;

    @Override
    public Object getItem(int position) {
        // Delegates to getUser, so the same interleaved mapping applies.
        return getUser(position);
    }

    public SearchUserAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        this.moreClickListener = onMoreClickListener;
    }

    public static View createHeaderView(Activity activity) {
        View header = activity.getLayoutInflater().inflate(R.layout.item_search_header, null);
        ((TextView) header.findViewById(R.id.name)).setText(R.string.search_item_name_user);
        return header;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            View root = inflater.inflate(R.layout.item_user, parent, false);
            root.setClickable(true);
            // Row padding is cleared and the card gets a selector background, overriding what the
            // item_user layout sets.
            root.setPadding(0, 0, 0, 0);
            root.setBackgroundResource(R.color.white);
            root.findViewById(R.id.card_layout).setBackgroundResource(R.drawable.selector_background_base);
            holder = new UserNoteHolder(activity, root);
        }

        if (viewType == 1) {
            View root = inflater.inflate(R.layout.item_search_divider, parent, false);
            holder = new EmptyViewHolder(root);
        } else if (viewType == 2) {
            View root = inflater.inflate(R.layout.item_search_more, parent, false);
            ((TextView) root.findViewById(R.id.name)).setText(R.string.search_more_user);

            // The listener is read when the holder is created; changing it later does not reach an
            // existing more row.
            root.setOnClickListener(moreClickListener);
            holder = new EmptyViewHolder(root);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof UserViewHolder2) {
            ((UserNoteHolder) viewHolder).bindUser(getUser(position));
        }

    }

    @Override
    public int getItemCount() {
        // E.g. 3 users interleaved give 6 rows plus 1 more row = 7; not interleaved, 3 + 1 = 4.
        int count = interleaved ? users.size() * 2 : users.size();
        if (hasMore()) {
            count += 1;
        }
        return count;
    }

    public boolean hasMore() {
        // A more row is added once at least three users are held.
        return users.size() >= 3 ;
    }

    public boolean isMoreItem(int position) {
        // The more row is always the last position.
        return hasMore() && position == getItemCount() -1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isMoreItem(position)) {
            return 2;
        }
        // Outside the more row, interleaved mode alternates user (even) and divider (odd);
        // otherwise every row is a user.
        return interleaved ? position % 2 : 0;
    }

    public void addUsers(List<User> data) {
        // Appends only when isListEmpty reports the list has items; no change notification is
        // sent.
        if (!isListEmpty(data)) {
            users.addAll(data);
        }
    }

    public void clearUsers() {
        users.clear();
    }

    public User getUser(int position) {
        // E.g. interleaved, positions 4 and 5 both map to users.get(2).
        return interleaved ? users.get(position/2) : users.get(position);
    }

    public int indexOfUser(User user) {
        int count = users.size();
        for (int i = 0; i < count; i++) {
            // Returns the list index of the first user with the same id, or -1.
            if (users.get(i).getId() == user.getId()) {
                return i;
            }
        }
        return -1;
    }

    public void updateUser(User user) {
        // Users without a positive id are ignored, as are users not found in the list.
        if (user == null || user.getId() <= 0) {
            return;
        }

        int position = indexOfUser(user);
        if (position < 0) {
            return;
        }

        // Converts the list index to the user row's adapter position, e.g. index 2 becomes
        // position 4, so notifyItemChanged redraws the right row.
        if (interleaved) {
            position = position * 2;
        }

        User mUser = getUser(position);
        // Only the follow state, the block state and the stats copied by UserHelper are updated on
        // the held user; its other fields stay as they were.
        mUser.setAttention(user.getAttention());
        mUser.setBlack(user.getBlack());
        UserHelper.copyUserStats(mUser, user);
        notifyItemChanged(position);
    }
}
