/*
 * Extends Post with event and prediction data: a start time, focus and result flags, supporter,
 * prize and participant user lists, gold and popularity totals stored as strings, and a rule text.
 * equals treats an Event as the same item as another Event with the same id, or as a Post with the
 * same id whose type is 8. getPrize and setPrize override Post's accessors and read and write the
 * prize field inherited from Post.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事
 */
public class Event extends Post implements Serializable {

    private int is_focus;  // 是否已关注

    private int is_post;  // 是否开启了帖子

    /**
     * Kept as raw text, and nothing in this class parses it.
     */
    private String begin_at;

    private int is_result;  //是否已出结果

    //预测列表的参与人气
    private int number;

    // 预测详情中的支持列表数据
    private List<User> support_user;

    // 预测详情中的奖励名单数据
    private List<User> prize_user;

    //预测详情的总共金币数据
    private String support_gold;

    //预测详情中的参与人气
    private String support_num;

    //赛事详情显示的规则.
    private String prize_rule;

    private int repeat;

    private int sort;

    //赛事详情中预测参与人
    private List<User> partake_user;

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIs_post() {
        return is_post;
    }

    public void setIs_post(int is_post) {
        this.is_post = is_post;
    }

    /**
     * The same reference returns true at once. For another Event only getId is compared, so two
     * Events with id 5 are equal whatever their other fields hold. For a plain Post the id must
     * match and getType must be 8: a Post with id 5 and type 8 equals an Event with id 5, while
     * one with type 3 does not. Null and unrelated types fail both instanceof checks and return
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Event){
            Event entity = (Event)obj;
            if (getId() == entity.getId())
                return true;
        } else if (obj instanceof Post){
            Post entity = (Post) obj;
            // 类型 8 为赛事帖
            if (getId() == entity.getId() && entity.getType() == 8)
                return true;
        }
        return false;
    }

    public List<User> getPrize_user() {
        return prize_user;
    }

    public void setPrize_user(List<User> prize_user) {
        this.prize_user = prize_user;
    }

    public int getIs_result() {
        return is_result;
    }

    public void setIs_result(int is_result) {
        this.is_result = is_result;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setSupport_gold(String support_gold) {
        this.support_gold = support_gold;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public void setSupport_user(List<User> support_user) {
        this.support_user = support_user;
    }

    public List<User> getSupport_user() {
        return support_user;
    }

    public String getSupport_gold() {
        return support_gold;
    }

    public String getSupport_num() {
        return support_num;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public String getPrize_rule() {
        return prize_rule;
    }

    public void setPrize_rule(String prize_rule) {
        this.prize_rule = prize_rule;
    }

    @Override
    public String getPrize() {
        return prize;
    }

    @Override
    public void setPrize(String prize) {
        this.prize = prize;
    }

    public List<User> getPartake_user() {
        return partake_user;
    }

    public void setPartake_user(List<User> partake_user) {
        this.partake_user = partake_user;
    }
}
