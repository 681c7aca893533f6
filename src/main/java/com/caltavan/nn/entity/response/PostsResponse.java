/*
 * Response for a post feed: data is the list of posts, with a User, a lead string and paging or
 * refresh values alongside. is_init is stored as an int and read as a boolean, true only when it
 * equals 1.
 */
package com.caltavan.nn.entity.response;

import com.google.gson.annotations.SerializedName;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;

import java.util.List;

public class PostsResponse extends Response {

    private User user;

    private String lead;

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    private List<Post> data;
    private int is_init;
    private int cut_num;
    private int support_times;
    private String refresh_data;

    /**
     * Gson reads the JSON key except_post_ids into this camel-case field; without the annotation
     * the key would not match the field name.
     */
    @SerializedName("except_post_ids")
    private String[] exceptPostIds;

    public List<Post> getData() {
        return data;
    }

    public User getUser() {
        return user;
    }

    public String getRefresh_data() {
        return refresh_data;
    }

    public boolean is_init() {
        return is_init == 1;
    }

    public void setIs_init(int is_init) {
        this.is_init = is_init;
    }

    public int getCut_num() {
        return cut_num;
    }

    public void setCut_num(int cut_num) {
        this.cut_num = cut_num;
    }

    public int getSupport_times() {
        return support_times;
    }

    public void setSupport_times(int support_times) {
        this.support_times = support_times;
    }

    public String[] getExceptPostIds() {
        return exceptPostIds;
    }

    public void setExceptPostIds(String[] exceptPostIds) {
        this.exceptPostIds = exceptPostIds;
    }
}
