package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒
 */
public class Remind implements Serializable{

    public int unread_num_at;
    public int unread_num_comment;
    public int unread_num_interest;
    public int unread_num_message;

    public int count_down_seconds; //倒计时秒数
    public int unread_num_im_group; // 未读小组消息提示
    public int unread_num_im_friends; // 未读好友消息提示
    public int unread_num_product; // 未读新品发售
    public int unread_num_event; // 未读赛事数量
    /**
     * The JSON key "notice_friend_gold" differs from the field name, so renaming the field is fine
     * but the annotation value must stay. The same applies to the other notice_* keys.
     */
    @SerializedName("notice_friend_gold")
    public int unread_num_friend_gold;
    @SerializedName("notice_task")
    public int unread_num_task; //任务红点
    @SerializedName("notice_my_gold")
    public int unread_num_my_gold; //我的金币红点信息数量
    @SerializedName("notice_mypage")
    public int unread_num_mypage;// 我的界面底部信息反馈数量
    @SerializedName("notice_today")
    public int unread_num_today;// 今天界面底部信息反馈数量
    @SerializedName("notice_dynamic")
    public int unread_num_dynamic; // 动态界面底部信息反馈数量
    @SerializedName("notice_friend_apply")
    public int unread_num_friend_apply; //是否有未读好友请求
    @SerializedName("notice_favorite")
    public int unread_num_club_favorite; //圈子收藏未读消息数量
    public int unread_num_sponsor;
    public int unread_num_fans; // 未读粉丝数量
    public String icon;

    /**
     * notifyChanged iterates this ArrayList directly. Adding or removing a listener from inside
     * onChanged throws ConcurrentModificationException.
     */
    private List<DataSetChangeListener> listeners = new ArrayList<>();

    public Remind(){

    }

    /**
     * Chainable setters return this and do not notify listeners. Call notifyChanged after a chain
     * of updates.
     */
    public Remind unread_num_mypage(int unread_num_mypage){
        this.unread_num_mypage = unread_num_mypage;
        return this;
    }

    public Remind unread_num_my_gold(int unread_num_my_gold){
        this.unread_num_my_gold = unread_num_my_gold;
        return this;
    }

    public void setUnread_num_friend_gold(int unread_num_friend_gold) {
        this.unread_num_friend_gold = unread_num_friend_gold;
    }

    public int getUnread_num_friend_gold() {
        return unread_num_friend_gold;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public int getUnreadNumSponsor() {
        return unread_num_sponsor;
    }

    public void setUnreadNumSponsor(int unreadNumSponsor) {
        this.unread_num_sponsor = unreadNumSponsor;
    }

    /**
     * Adds the message, friend and group counts and clamps a negative total to 0. For example, -3
     * + 1 + 0 gives 0.
     */
    public int getTotalConversationUnreadNum() {
        int total = unread_num_message + unread_num_im_friends + unread_num_im_group;
        if (total < 0) {
            total = 0;
        }
        return total;
    }

    /**
     * Returns the mypage count alone rather than a sum of several counts.
     */
    public int getTotalMyUnreadNum() {
        return unread_num_mypage;
    }

    public int getTotalToady(){
        return unread_num_today;
    }

    public interface DataSetChangeListener{
        void onChanged();
    }

    public void addDataSetChangeListener(DataSetChangeListener listener){
        listeners.add(listener);
    }

    public void removeDataSetChangeListener(DataSetChangeListener listener){
        listeners.remove(listener);
    }

    /**
     * Listeners run in registration order on the calling thread. In this class only set and reset
     * call this method.
     */
    public void notifyChanged(){
        for(DataSetChangeListener listener: listeners ){
            listener.onChanged();
        }
    }

    /**
     * A null argument changes nothing and does not notify. Otherwise the counts and icon are
     * copied and listeners are notified once, after all copies finish.
     */
    public void set(Remind remind){
        if (remind != null){
            this.unread_num_at = remind.unread_num_at;
            this.unread_num_comment = remind.unread_num_comment;
            this.unread_num_interest = remind.unread_num_interest;
            this.unread_num_message = remind.unread_num_message;
            this.count_down_seconds = remind.count_down_seconds;
            this.unread_num_im_group = remind.unread_num_im_group;
            this.unread_num_im_friends = remind.unread_num_im_friends;
            this.unread_num_event = remind.unread_num_event;
            this.unread_num_product = remind.unread_num_product;
            this.unread_num_friend_gold = remind.unread_num_friend_gold;
            this.unread_num_friend_apply = remind.unread_num_friend_apply;
            this.unread_num_task = remind.unread_num_task;
            this.unread_num_friend_gold = remind.unread_num_friend_gold;
            this.unread_num_dynamic = remind.unread_num_dynamic;
            this.unread_num_club_favorite = remind.unread_num_club_favorite;
            this.unread_num_mypage = remind.unread_num_mypage;
            this.unread_num_today = remind.unread_num_today;
            this.unread_num_fans = remind.unread_num_fans;
            this.icon = remind.getIcon();
            notifyChanged();
        }
    }


    /**
     * Sets each listed count to 0 and icon to an empty string, then notifies once.
     */
    public void reset(){
        this.unread_num_at = 0;
        this.unread_num_comment = 0;
        this.unread_num_interest = 0;
        this.unread_num_message = 0;
        this.count_down_seconds = 0;
        this.unread_num_im_group = 0;
        this.unread_num_im_friends = 0;
        this.unread_num_product = 0;
        this.unread_num_event = 0;
        this.unread_num_task = 0;
        this.unread_num_friend_gold = 0;
        this.unread_num_dynamic = 0;
        this.unread_num_today = 0;
        this.unread_num_club_favorite = 0;
        this.unread_num_mypage = 0;
        this.unread_num_fans = 0;
        this.icon = "";
        notifyChanged();
    }

    public Remind unread_num_task(int unread_num_task){
        this.unread_num_task = unread_num_task;
        return  this;
    }

    public Remind unread_num_dynamic(int unread_num_dynamic){
        this.unread_num_dynamic = unread_num_dynamic;
        return  this;
    }

    public Remind unread_num_today(int unread_num_today){
        this.unread_num_today = unread_num_today;
        return  this;
    }

    public Remind unread_num_club_favorite(int unread_num_club_favorite){
        this.unread_num_club_favorite = unread_num_club_favorite;
        return  this;
    }

    public Remind unread_num_friend_gold(int unread_num_friend_gold){
        this.unread_num_friend_gold = unread_num_friend_gold;
        return  this;
    }

    public Remind unread_num_product(int unread_num_product){
        this.unread_num_product = unread_num_product;
        return  this;
    }

    public Remind unread_num_friend_apply(int unread_num_friend_apply){
        this.unread_num_friend_apply = unread_num_friend_apply;
        return  this;
    }

    public Remind unread_num_event(int unread_num_event){
        this.unread_num_event = unread_num_event;
        return  this;
    }

    public Remind unread_num_im_group(int unread_num_im_group){
        this.unread_num_im_group = unread_num_im_group;
        return  this;
    }
    public Remind unread_num_im_friends(int unread_num_im_friends){
        this.unread_num_im_friends = unread_num_im_friends;
        return  this;
    }
    public Remind unread_num_comment(int unread_num_comment){
        this.unread_num_comment = unread_num_comment;

        return  this;
    }
    /**
     * The add_* methods do not clamp, so a negative num can push a count below zero.
     */
    public Remind add_unread_num_comment(int num){
        this.unread_num_comment += num;
        return  this;
    }
    public Remind reset_unread_num_comment(){
        this.unread_num_comment = 0;
        return  this;
    }
    public Remind reset_unread_num_fans(){
        this.unread_num_fans = 0;
        return  this;
    }
    public Remind unread_num_at(int unread_num_at){
        this.unread_num_at = unread_num_at;
        return  this;
    }
    public Remind reset_unread_num_at(){
        this.unread_num_at = 0;
        return  this;
    }
    public Remind add_unread_num_at(int num){
        this.unread_num_at += num;
        return  this;
    }
    public Remind unread_num_interest(int unread_num_interest){
        this.unread_num_interest = unread_num_interest;
        return  this;
    }
    public Remind add_unread_num_interest(int unread_num_interest){
        this.unread_num_interest += unread_num_interest;
        return  this;
    }
    public Remind unread_num_message(int unread_num_message){
        this.unread_num_message = unread_num_message;
        return  this;
    }
    public Remind add_unread_num_message(int unread_num_message){
        this.unread_num_message += unread_num_message;
        return  this;
    }
    /**
     * Clamps at zero: subtracting 5 from 3 leaves 0, not -2. Only the message count has this
     * clamp.
     */
    public Remind subtract_unread_num_message(int num){
        this.unread_num_message -= num;
        if (this.unread_num_message < 0){
            this.unread_num_message = 0;
        }
        return  this;
    }
    public Remind count_down_seconds(int count_down_seconds){
        this.count_down_seconds = count_down_seconds;
        return  this;
    }
}
