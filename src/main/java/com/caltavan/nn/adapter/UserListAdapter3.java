/*
 * Shows a title row followed by one row per user. Each user row shows the nickname, the raid time
 * and a code derived from that time, and the rows alternate between two backgrounds.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference. A null list becomes an empty one, which gives a
     * title-only list of one row.
     */
    private List<User> users;
    private LayoutInflater inflater;
    /**
     * These are instance fields, not constants: the row at position 0 uses TYPE_TITLE and every
     * other row uses TYPE_ITEM.
     */
    private int TYPE_TITLE = 101, TYPE_ITEM = 102;

    public UserListAdapter3(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        if (users == null) {
            this.users = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TITLE) {
            view = inflater.inflate(R.layout.item_calculation_user_title, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_calculation_user, parent, false);
        }

        return new UserHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserHolder) {
            if (position == 0) {
                // The title row is static, so nothing is bound to it.
                return;
            }
            ((UserHolder) holder).bind(users.get(position - 1));
            // Position 1 (users[0]) is white, position 2 (users[1]) uses calculation_bg, and the
            // rows keep alternating.
            if (position % 2 != 0) {
                ((UserHolder) holder).bgView.setBackgroundResource(R.color.white);
            } else {
                ((UserHolder) holder).bgView.setBackgroundResource(R.color.calculation_bg);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the title.
        return users.size() + 1;
    }

    class UserHolder extends RecyclerView.ViewHolder {
        TextView codeView, nameView, timeView;
        LinearLayout bgView;
        private int viewType;

        public UserHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Title rows look up no views, so their fields stay null and bind returns early.
            if (viewType == TYPE_TITLE) {
                return;
            }
            codeView = itemView.findViewById(R.id.code);
            nameView = itemView.findViewById(R.id.user_name);
            timeView = itemView.findViewById(R.id.time);
            bgView = itemView.findViewById(R.id.bg_view);
        }

        public void bind(User user) {
            if (viewType == TYPE_TITLE) {
                return;
            }
            nameView.setText(user.getNickname());
            String raidTime = user.getRaidTime();
            // The code is the text from the first space to the end with colons removed, keeping
            // the leading space: a raid time of "X 12:30" gives " 1230".
            String code = raidTime.substring(raidTime.indexOf(" "), raidTime.length()).replaceAll(":","");
            timeView.setText(raidTime);
            codeView.setText(code);
        }
    }
}
