/*
 * Wraps a User and reports its attention state. getAttentionState returns the user's own value, or
 * defaultAttention (0 unless given) when the user is null, and isFollowing is true only when that
 * state is 1.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class UserAttention {

    private User user;

    private int defaultAttention = 0;

    public User getUser() {
        return user;
    }

    public UserAttention(User user) {
        this.user = user;
    }

    public int getAttentionState() {

        if (user == null) {
            return defaultAttention;
        }
        return user.getAttention();
    }

    public boolean isFollowing() {
        return getAttentionState() == 1;
    }

    public UserAttention(User user, int defaultAttention) {
        this.user = user;
        this.defaultAttention = defaultAttention;
    }
}
