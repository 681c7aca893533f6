/*
 * Pairs a User with a caller-chosen int type; isTypeOne is true only for type 1.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class UserSelection {

    private int type = 0;

    public int getType() {
        return type;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    private User user;

    public UserSelection(User user, int type){
        this.user = user;
        this.type = type;
    }


    public User getUser() {
        return user;
    }
}
