/*
 * Lists users for an expel screen behind a fixed first row that holds a search bar. Adapter
 * position 0 is that header, bound with the club and the screen mode. Every later position p shows
 * the stored user at index p - 1, so the count is the user count plus one. Expel actions reach the
 * listener through the view holder's bindUser.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserSearchViewHolder;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;

public class ClubExpelAdapter extends BaseListAdapter<User> {
    /**
     * Screen mode forwarded to the holder on every bind; it is not the RecyclerView view type.
     */
    private int type;
    private OnExpelListener listener;
    private Fragment fragment;
    private Club club;

    public ClubExpelAdapter(Fragment fragment, int type, Club club) {
        super(fragment);
        this.fragment = fragment;
        this.type = type;
        this.club = club;
    }

    /**
     * Takes an index into the user list, not an adapter position. It doesn't notify the adapter,
     * so the caller refreshes the view.
     */
    public void removeItem(int position) {
        if (position < getItems().size()) {
            getItems().remove(position);
        }

    }

    @Override
    public Context getContext() {
        // Without a fragment, the application-wide context is used for inflation.
        return fragment != null ? fragment.getContext() : Niuren.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v;

        // Here type is the view type from getItemViewType: 100 for the header and 101 for users.
        // Both layouts get the same holder class.
        if (type == 100) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.expel_search_bar, parent, false);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_user_esc, parent, false);
        }
        return new UserSearchViewHolder(v, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserSearchViewHolder) {
            if (position == 0) {
                ((UserSearchViewHolder) holder).bindClubUser(type, club);
            } else {
                UserSearchViewHolder viewHolder = (UserSearchViewHolder) holder;
                // The index is shifted by one to skip the header, so adapter position 3 binds user
                // 2.
                viewHolder.bindUser(getItems().get(position - 1), listener, position - 1, type);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 100 : 101;
    }

    @Override
    public int getItemCount() {
        return getItems().size() + 1;
    }

    public void setItemClickListener(OnExpelListener listener) {
        this.listener = listener;
    }

    public interface OnExpelListener {
        void onExpel(User user, int position);
    }

}
