/*
 * Lists the users who joined a lottery, with an optional header at position 0 and footer rows
 * after the users. Positions are offset by one, so user i shows at position i + 1, and position 0
 * is never bound. getItemViewType returns header for position 0 when a header exists, footer past
 * the last user, and user otherwise. onBindViewHolder fills user rows only, loading the icon with
 * Glide and formatting the join count as HTML. showEndOfList sets up a single footer and marks
 * that there is no more data. appendUsers and updateCurrentUser change the list in place and
 * refresh every row.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UserHomeFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与抽奖的用户列表详情
 *
 */

public class RaidUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; they differ from one another, so getItemViewType and onCreateViewHolder can
     * tell rows apart.
     */
    private int TYPE_FOOTER = 20;
    private List<User> users;
    private int TYPE_HEADER = 18;
    private int TYPE_USER = 19;
    private List<View> headerViews;
    private List<View> footerViews;
    private LayoutInflater inflater;
    private boolean isLoaded;
    private Context context;
    /**
     * Starts true and is set false by showEndOfList; nothing in this class sets it back.
     */
    private boolean hasMore = true;

    public RaidUserAdapter(List<User> users, Context context) {
        headerViews = new ArrayList<View>();
        footerViews = new ArrayList<View>();
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public boolean isShowingMore() {
        return hasMore;
    }

    /**
     * Null is ignored; the list given to the constructor must accept addAll, since new users are
     * added to it in place.
     */
    public void appendUsers(List<User> users) {
        if (users != null) {
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares each user's id with the session user's id and returns the position of the first
     * match, or -1.
     */
    public int indexOfCurrentUser() {
        User currentUser = UserSession.getCurrentUser();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (user.getId() == currentUser.getId()) {
                return users.indexOf(user);
            }
        }

        return -1;
    }

    /**
     * Replaces the current user's entry, or inserts the user at the top when absent; a user not
     * yet listed then shows at position 1.
     */
    public void updateCurrentUser(User user) {
        int index = indexOfCurrentUser();
        if (index == -1) {
            users.add(0, user);
        } else {
            users.set(index, user);
        }

        notifyDataSetChanged();
    }

    public void clearFooters(){
        footerViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces any footers with one end-of-list view and clears hasMore, so isShowingMore reports
     * false afterwards.
     */
    public void showEndOfList() {
        footerViews.clear();
        View view = inflater.inflate(R.layout.item_not_more, null, false);
        TextView textView = view.findViewById(R.id.name);
        textView.setText("已经被掏空啦");
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        footerViews.add(view);
        hasMore = false;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            return new UserViewHolder(inflater.inflate(R.layout.item_commodity_user, parent, false));
        } else if (viewType == TYPE_HEADER) {
            // The header holder wraps the first header view added; later ones only make the list
            // non-empty.
            View headerView = headerViews.get(0);
            return new UserViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            // Footer rows get a freshly inflated item_not_more view; footerViews affects only how
            // many footer rows are counted.
            View footerView = inflater.inflate(R.layout.item_not_more, parent, false);
            return new UserViewHolder(footerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof UserViewHolder)) return;
        // Header and first footer positions are skipped; a user row shows users.get(position - 1).
        if (position == 0 || position == users.size() + 1) {
            return;
        }

        Glide.with(context).load(users.get(position - 1).getIcon()).placeholder(R.color.color_image_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(((UserViewHolder) holder).iconView);
        ((UserViewHolder) holder).nameView.setText(users.get(position - 1).getNickname());
        // The raid count sits inside a coloured font tag and is rendered through Html.fromHtml.
        String value = String.format("幸运抽了<font color='#4ed5c7'>%s</font>人次", users.get(position - 1).getRaidNum());
        ((UserViewHolder) holder).joinNumView.setText(Html.fromHtml(value));
        ((UserViewHolder) holder).joinTimeView.setText(users.get(position - 1).getRaidTime());

        // The listener is set again on each bind and captures that bind's position, so it opens
        // the user shown at that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users != null) {
                    UserHomeFragment2.openUserMessage(context, users.get(position - 1));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // With no users there is one row, the slot at position 0, and footers are not counted.
        if (users == null || users.isEmpty()) {
            return 1;
        }
        // Example: 5 users and 1 footer give 7 rows, with slot 0, users at 1–5 and the footer at
        // 6.
        return users.size() + 1 + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !headerViews.isEmpty())
            return TYPE_HEADER;
        // Any position after the last user, at users.size() + 1 or beyond, is a footer.
        if (position > users.size())
            return TYPE_FOOTER;
        return TYPE_USER;
    }

    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView joinTimeView;
        TextView joinNumView;

        public UserViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.user_icon);
            nameView = itemView.findViewById(R.id.user_name);
            joinTimeView = itemView.findViewById(R.id.join_time);
            joinNumView = itemView.findViewById(R.id.join_num);
        }
    }
}
