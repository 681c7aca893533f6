/*
 * Pairs a User with an int type. ofTypeOne and ofTypeTwo build holders with type 1 or 2, which
 * isTypeOne and isTypeTwo match; the constructor accepts any int, and any other value makes both
 * tests false.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.User;

public class UserAction {


    private int type = 1;

    public User getUser() {
        return user;
    }


    public boolean isTypeOne(){
        return this.type == 1;
    }

    public boolean isTypeTwo(){
        return this.type == 2;
    }

    private User user;

    public UserAction(User user, int type){
        this.user = user;
        this.type = type;
    }


    public static UserAction ofTypeOne(User user) {
        return new UserAction(user, 1);
    }

    public static UserAction ofTypeTwo(User user) {
        return new UserAction(user, 2);
    }

}
