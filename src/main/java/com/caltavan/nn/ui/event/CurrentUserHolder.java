/*
 * Holds a User that is either passed in or, with the no-argument constructor, read from
 * UserSession's current user at construction time.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class CurrentUserHolder {

    public User getUser() {
        return user;
    }

    private User user;

    public CurrentUserHolder() {
        user = com.caltavan.nn.data.UserSession.getCurrentUser();
    }

    public CurrentUserHolder(User user){
        this.user = user;
    }
}
