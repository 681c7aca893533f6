/*
 * Mutable holder for one User. The field is package-private, so same-package code can also replace
 * it directly.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class UserHolder {
    User user;

    public UserHolder(User user) {
        this.user = user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
