/*
 * Keeps the full user list from addItems and shows, through the TagSelectorAdapter2 base, only
 * users whose nickname contains the filter text, ignoring case. Each setFilter starts again from
 * the full list, so an empty filter shows everyone.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 按昵称筛选用户
 */
public class UserFilterAdapter extends TagSelectorAdapter2 {

    private ArrayList<User> allUsers = new ArrayList<>();
    private CharSequence filterText = null;

    public UserFilterAdapter(Activity activity) {
        super(activity);
    }

    public UserFilterAdapter(BaseFragment fragment, List tags) {
        super(fragment, null);
        addItems(tags);
    }

    @Override
    public void addItems(List list) {
        // allUsers is replaced, not appended to, on each call.
        allUsers.clear();
        allUsers.addAll(list);

        super.addItems(list);
    }

    public void setFilter(CharSequence filterText) {
        this.filterText = filterText;
        // Going straight to the base addItems keeps allUsers untouched by the filtered subset.
        super.addItems(filterUsers(String.valueOf(filterText)));
    }

    private ArrayList<User> filterUsers(String filterText) {
        ArrayList<User> users;

        if (TextUtils.isEmpty(filterText)) {
            users = this.allUsers;
        } else {
            users = new ArrayList<>();
            for(User user : allUsers) {
                if(user.getNickname().toLowerCase().contains(filterText.toLowerCase())) {
                    users.add(user);
                }
            }
        }

        return users;
    }
}
