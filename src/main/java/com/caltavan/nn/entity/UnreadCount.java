/*
 * Six private int counters with no constructor, accessors or methods; nothing here sets them.
 */
package com.caltavan.nn.entity;

/**
 * 未读的数量
 */
public class UnreadCount {

    private int contactFriends;
    private int weiboFriends;
    private int  followers;
    private int  mentions;
    private int  comments;
    private int  status;

}
