/*
 * Lists users attached to an event, each with nickname, comment, circular avatar and an
 * identity-type badge. Items come from the base list and are cast to EventUser on access, and
 * every row uses one view type. Tapping a row opens the profile of the user behind that entry.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.EventUser;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.utils.ImageLoader;

public class EventUserListAdapter extends BaseListAdapter {
    private Event event;

    /**
     * Routes generic item access through the EventUser cast, so callers get the typed entry.
     */
    @Override
    public Object getItem(int position) {
        return getEventUser(position);
    }


    public EventUserListAdapter(BaseFragment fragment, Event event) {
        super(fragment);

        this.event = event;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_event_user, parent, false);
        return new EventUserViewHolder(getFragment(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventUserViewHolder)
            ((EventUserViewHolder) holder).bindEventUser(getEventUser(position));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // One row type for the whole list.
        return 0;
    }

    public EventUser getEventUser(int position) {
        // Throws ClassCastException if the base list holds anything other than an EventUser at
        // this position.
        return (EventUser) super.getItem(position);
    }

    public static class EventUserViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        ImageView iconView;
        ImageView idTypeIcon;
        TextView nameText;
        TextView profileText;
        EventUser eventUser;
        Fragment fragment;

        public EventUserViewHolder(Fragment fragment,
                View itemView) {
            super(itemView);
            this.fragment = fragment;
            iconView = itemView.findViewById(R.id.profileImage);
            nameText = itemView.findViewById(R.id.name);
            profileText = itemView.findViewById(R.id.profile);
            idTypeIcon = itemView.findViewById(R.id.id_type_icon);
            itemView.setClickable(true);
            // The holder itself handles clicks, using the entry stored by the latest bind.
            itemView.setOnClickListener(this);
        }

        public void bindEventUser(EventUser eventUser) {
            this.eventUser = eventUser;

            User user;

            // A missing user is replaced with an empty User, so the text and image calls below
            // have an object to read.
            if (eventUser.getUser() == null) {
                user = new User();
            } else {
                user = eventUser.getUser();
            }

            nameText.setText(user.getNickname());
            profileText.setText(eventUser.getComment());

            // The avatar goes through the project's circular loader, while the badge below is
            // loaded plainly with Glide.
            ImageLoader.loadCircleImage(fragment, iconView, user.getIcon());

            com.bumptech.glide.Glide.with(fragment)
                    .load(user.getIdTypeUrl())
                    .into(idTypeIcon);
        }

        @Override
        public void onClick(View v) {
            // Passes the entry's own user rather than the empty User made during binding, so this
            // argument can be null.
            UserHomeFragment.openUserMessage(fragment, eventUser.getUser());
        }
    }
}
