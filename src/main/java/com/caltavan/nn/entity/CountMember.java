/*
 * Holds a statistics record as plain fields whose snake_case names mirror the keys they carry,
 * each with one getter and one setter. Besides id, interest_id and the date_at string, the record
 * has seven int counters that read 0 when unset. It is Serializable, and every field is a
 * primitive or a String, so Java serialization needs nothing else.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class CountMember implements Serializable{
    private int id ;
    /**
     * The only reference to another entity, held as a plain int id rather than an object.
     */
    private int interest_id ;
    /**
     * Raw date text with no format check. Any comparison or parsing happens outside this class.
     */
    private String  date_at ;
    private int new_member ;
    private int connect_member ;
    private int comment_member ;
    private int active_member ;
    private int post_number ;
    private int comment_number ;
    private int post_member ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    public String getDate_at() {
        return date_at;
    }

    public void setDate_at(String date_at) {
        this.date_at = date_at;
    }

    public int getNew_member() {
        return new_member;
    }

    public void setNew_member(int new_member) {
        this.new_member = new_member;
    }

    public int getConnect_member() {
        return connect_member;
    }

    public void setConnect_member(int connect_member) {
        this.connect_member = connect_member;
    }


    public void setActive_member(int active_member) {
        this.active_member = active_member;
    }

    public int getActive_member() {

        return active_member;
    }

    public int getPost_number() {
        return post_number;
    }

    public void setPost_number(int post_number) {
        this.post_number = post_number;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public int getPost_member() {
        return post_member;
    }

    public void setPost_member(int post_member) {
        this.post_member = post_member;
    }

    public int getComment_member() {
        return comment_member;
    }

    public void setComment_member(int comment_member) {
        this.comment_member = comment_member;
    }
}
