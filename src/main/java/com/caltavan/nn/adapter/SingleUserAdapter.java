/*
 * Holds a single User alongside the inherited list behaviour; the user is set at construction and
 * can be replaced through setUser, while the count is the inherited one unchanged.
 */
package com.caltavan.nn.adapter;

import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

public class SingleUserAdapter extends StatusListAdapter {

    private User user;

    public SingleUserAdapter(BaseFragment fragment, User user) {
        super(fragment);
        this.user = user;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public void setUser(User user) {
        this.user = user;
    }

}
