/*
 * A serializable model of one interest group: counters, int flags and timestamp strings sit beside
 * nested objects such as the colour scheme, permissions, labels, top posts and user lists. Most
 * members are plain accessors. The ones that compute something are isActive, which reads the
 * integer is_active, and getColour, which substitutes a default InterestColour when none is set.
 * Identity is the integer id alone, so equals and hashCode treat any two instances with the same
 * id as the same entry in lists, sets and maps. sort_type is the only field given an explicit
 * initial value, -1.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class Interest implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5953793670545483075L;
    /**
     * Sole identity key: equals and hashCode use only this value. It stays 0 until setId is
     * called, so all unset instances compare equal.
     */
    private int id;
    private String name;
    private String content;
    private String icon;
    private String bg_img;
    private String cost_of_remove_user;
    private String category_name;
    private String category_id;
    /**
     * Public, like location, so callers may read or assign it directly as well as through getEvent
     * and setEvent.
     */
    public Event event;
    private CategoryInterest category;
    public Location location;
    private List<InterestLabel> labels;
    private List<User> assistant;

    private boolean active;

    private int is_active;

    private int attention;
    private int comment_num;
    private int unread_num;
    /**
     * gold and today_gold are held as strings while the other counters are ints; no arithmetic on
     * them happens in this class.
     */
    private String gold;

    private User added_user;
    private User apply_user;

    private int post_num;

    private int today_post_num;

    private int review_num;

    private String today_gold;
    private List<User> top_user;
    private Post top_post_day;
    private Post top_post_week;
    private Post top_post_month;

    private int type;

    private String color;

    private List<Post> publishs;

    private InterestColour colour;
    private InterestPermission permission;

    private int be_favorited_num;

    private int is_event;
    private int can_post;

    private int invite_member;

    private String created_at;
    private String updated_at;
    private String deleted_at;

    private int is_create;

    private String share_url;

    /**
     * sort_fixed, sort_attention and sort_update have getters but no setters here, so nothing in
     * this class changes them from 0.
     */
    private int sort_fixed;
    private int sort_attention;
    private int sort_update;

    // 排序列表中的行类型和分类中的第一个，不是后台返回的数据
    private int sort_type = -1;
    private boolean categoryFirst;

    public Interest() {

    }

    public int getSort_fixed() {
        return sort_fixed;
    }

    public int getSort_attention() {
        return sort_attention;
    }

    public int getSort_update() {
        return sort_update;
    }

    public int getSort_type() {
        return sort_type;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public boolean isCategoryFirst() {
        return categoryFirst;
    }

    public void setCategoryFirst(boolean categoryFirst) {
        this.categoryFirst = categoryFirst;
    }

    /**
     * Separate from InterestPermission's invite_member; setting one leaves the other unchanged.
     */
    public void setInvite_member(int invite_member) {
        this.invite_member = invite_member;
    }

    public int getInvite_member() {
        return invite_member;
    }

    public InterestPermission getPermission() {
        return permission;
    }

    public void setPermission(InterestPermission permission) {
        this.permission = permission;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Post> getPublishs() {
        return publishs;
    }

    public void setPublishs(List<Post> publishs) {
        this.publishs = publishs;
    }

    public void setColour(InterestColour colour) {
        this.colour = colour;
    }

    public InterestColour getColour() {
        // Never returns null. When colour is unset it builds a fresh InterestColour with default
        // strings on every call, so edits to that returned object are not stored back in this
        // Interest.
        return colour == null ? new InterestColour() : colour;
    }

    /**
     * Raw accessor for the same field as getColour, returning null when no colour was set, so
     * callers can tell an absent scheme from a default one.
     */
    public InterestColour getInterestColour() {
        return colour;
    }

    public void setLabels(List<InterestLabel> labels) {
        this.labels = labels;
    }

    public List<InterestLabel> getLabels() {
        return labels;
    }

    public void setIs_create(int is_create) {
        this.is_create = is_create;
    }

    public int getIs_create() {
        return is_create;
    }

    public CategoryInterest getCategory() {
        return category;
    }

    public void setCategory(CategoryInterest category) {
        this.category = category;
    }

    /**
     * Read side of share_url; its writer is setUrl.
     */
    public String getshare_Url() {
        return share_url;
    }

    public void setUrl(String share_url) {
        this.share_url = share_url;
    }

    public List<User> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<User> assistant) {
        this.assistant = assistant;
    }

    public String getCost_of_remove_user() {
        return cost_of_remove_user;
    }

    public void setCost_of_remove_user(String cost_of_remove_user) {
        this.cost_of_remove_user = cost_of_remove_user;
    }

    public void setIs_event(int is_event) {
        this.is_event = is_event;
    }

    public int getIs_event() {
        return is_event;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getCan_post() {
        return can_post;
    }

    public void setCan_post(int can_post) {
        this.can_post = can_post;
    }

    public int getReview_num() {
        return review_num;
    }

    public void setReview_num(int review_num) {
        this.review_num = review_num;
    }

    public Post getTop_post_day() {
        return top_post_day;
    }

    public void setTop_post_day(Post top_post_day) {
        this.top_post_day = top_post_day;
    }

    public Post getTop_post_week() {
        return top_post_week;
    }

    public void setTop_post_week(Post top_post_week) {
        this.top_post_week = top_post_week;
    }

    public Post getTop_post_month() {
        return top_post_month;
    }

    public void setTop_post_month(Post top_post_month) {
        this.top_post_month = top_post_month;
    }

    public List<User> getTop_user() {
        return top_user;
    }

    public void setTop_user(List<User> top_user) {
        this.top_user = top_user;
    }

    public int getToday_post_num() {
        return today_post_num;
    }

    public void setToday_post_num(int today_post_num) {
        this.today_post_num = today_post_num;
    }

    public String getToday_gold() {
        return today_gold;
    }

    public void setToday_gold(String today_gold) {
        this.today_gold = today_gold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Derived from is_active, not from the active field written by setActive: only is_active == 1
     * gives true, so 0, 2 or any other value gives false.
     */
    public boolean isActive() {
        return getIs_active() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getBe_favorited_num() {
        return be_favorited_num;
    }

    public void setBe_favorited_num(int be_favorited_num) {
        this.be_favorited_num = be_favorited_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public User getAdded_user() {
        return added_user;
    }

    public void setAdded_user(User added_user) {
        this.added_user = added_user;
    }

    public User getApply_user() {
        return apply_user;
    }

    public void setApply_user(User apply_user) {
        this.apply_user = apply_user;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getPost_num() {
        return post_num;
    }

    public void setPost_num(int post_num) {
        this.post_num = post_num;
    }

    /**
     * Writes the active field only; isActive does not read it, so this call leaves isActive()
     * unchanged.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Interest))
            return false;
        Interest that = (Interest) o;
        if (this.id != that.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
