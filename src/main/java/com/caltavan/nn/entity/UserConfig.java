/*
 * Carries user-level settings as snake_case fields with plain accessors. The one derived value is
 * shop visibility, read from shop_status, which has no accessor of its own.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用于配置
 */
public class UserConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -5815839314906178734L;

    private String socket_host;
    private String pay_public_interest;
    private String pay_private_interest;
    /**
     * Read only through isShopVisible; with no setter, the accessors here cannot change it.
     */
    private int shop_status;
    private int feed_back_interest_id;

    public String getPay_change_nickname() {
        return pay_change_nickname;
    }

    public void setPay_change_nickname(String pay_change_nickname) {
        this.pay_change_nickname = pay_change_nickname;
    }

    public int getFree_change_nickname_num() {
        return free_change_nickname_num;
    }

    public void setFree_change_nickname_num(int free_change_nickname_num) {
        this.free_change_nickname_num = free_change_nickname_num;
    }

    private String pay_change_nickname;
    private int    free_change_nickname_num;

    public List<String> getInterest_color() {
        return interest_color;
    }

    public void setInterest_color(List<String> interest_color) {
        this.interest_color = interest_color;
    }

    /**
     * Held by reference, so changes to the returned list affect this object.
     */
    private List<String> interest_color;

    /**
     * True only for shop_status 1; 0, which an unset field holds by default, or any other value
     * hides the shop.
     */
    public boolean isShopVisible() {
        return shop_status == 1;
    }

    public int getFeed_back_interest_id() {
        return feed_back_interest_id;
    }

    public void setFeed_back_interest_id(int feed_back_interest_id) {
        this.feed_back_interest_id = feed_back_interest_id;
    }

    public String getSocket_host() {
        return socket_host;
    }

    public void setSocket_host(String socket_host) {
        this.socket_host = socket_host;
    }

    public String getPay_public_interest() {
        return pay_public_interest;
    }

    public void setPay_public_interest(String pay_public_interest) {
        this.pay_public_interest = pay_public_interest;
    }

    public String getPay_private_interest() {
        return pay_private_interest;
    }

    public void setPay_private_interest(String pay_private_interest) {
        this.pay_private_interest = pay_private_interest;
    }


}
