/*
 * Pairs a followed Club with a post count. Plain getters and setters with no checks, so either
 * value may be null or 0.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 关注的俱乐部 and its post count when last read
 */
public class ClubFavorite implements Serializable {

    private Club interest;

    /**
     * Stays 0 until it is set or filled from data.
     */
    private int last_post_num;

    public Club getInterest() {
        return interest;
    }

    public void setInterest(Club interest) {
        this.interest = interest;
    }

    public int getLast_post_num() {
        return last_post_num;
    }

    public void setLast_post_num(int last_post_num) {
        this.last_post_num = last_post_num;
    }
}
