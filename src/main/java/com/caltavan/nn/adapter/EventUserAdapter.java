package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the event's winners with their prize. The list is kept here rather than in the base
 * class's items.
 */
public class EventUserAdapter extends BaseListAdapter<User> {
    private List<User> users;
    private Fragment fragment;

    public void setUsers(List<User> users) {
        // A null list becomes empty so getItemCount and get(position) always have a list to work
        // on.
        if (users == null) users = new ArrayList<>();
        this.users = users;
        notifyDataSetChanged();
    }

    public EventUserAdapter(Fragment fragment, List<User> users) {
        super(fragment);
        this.fragment = fragment;
        this.users = users;
        if (users == null) this.users = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_event_user, parent, false);
        return new UserViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bindUser(users.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        private User user;
        private TextView nameText;
        private ImageView iconView;
        private TextView profileText;
        private Fragment fragment;

        public UserViewHolder(View itemView, Fragment fragment4) {
            super(itemView);
            this.fragment = fragment4;
            nameText = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.profileImage);
            profileText = itemView.findViewById(R.id.profile);

            // Same teal as the prize amount in the HTML below.
            nameText.setTextColor(Color.parseColor("#4ed5c7"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click before binding, or on a row bound with null, does nothing.
                    if (fragment == null || user == null) return;
                    UIUserMessageFragment.launch(fragment, user);
                }
            });
        }

        private void bindUser(User u) {
            // Stored before the null check so a recycled holder bound with null drops its previous
            // user.
            this.user = u;
            if (u == null) return;
            nameText.setText(u.getNickname());
            // Html.fromHtml reads this markup. The number is compact-formatted first, then placed
            // inside the colored font tag.
            String content = String.format("此次活动随机获得<font color='#4ed5c7'>%s</font>牛币", CommonUtils2.formatCompactNumber(u.getPrize()));
            profileText.setText(Html.fromHtml(content));
            com.bumptech.glide.Glide.with(fragment)
                    .load(u.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new org.ixrovio.transform.CropCircleTransformation(fragment.getContext())})
                    .into(iconView);
        }

    }
}
