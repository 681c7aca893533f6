/*
 * The no-argument constructor captures UserSession's current user once, so a later change of
 * session user is not seen here.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class CurrentUserRef {

    public User getUser() {
        return user;
    }

    private User user;

    public CurrentUserRef() {
        user = com.caltavan.nn.data.UserSession.getCurrentUser();
    }

    public CurrentUserRef(User user) {
        this.user = user;
    }
}
