/*
 * Stores one interest's per-action permission flags as ints, plus its own id and the interest_id
 * it belongs to. Each flag has a plain getter and setter, and setAllPermission writes one value to
 * a subset of them in a single call. Interest holds one of these through getPermission and
 * setPermission.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class InterestPermission implements Serializable {

    private int id;
    /**
     * Links this record to an interest id; nothing here checks that it matches the owning
     * Interest.
     */
    private int interest_id;

    private int edit_info;
    private int create_event;
    private int create_label;
    private int setting_publish;
    private int create_album;
    private int create_chat;
    private int invite_chat;
    /**
     * Independent of Interest's invite_member; setting either leaves the other unchanged.
     */
    private int invite_member;

    private int exit_member;
    private int remove_post_comment;

    /**
     * Not covered by setAllPermission, so it keeps its value when that method runs.
     */
    private int favorite_is_post;

    public void setFavorite_is_post(int favorite_is_post) {
        this.favorite_is_post = favorite_is_post;
    }

    public int getFavorite_is_post() {
        return favorite_is_post;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    public int getId() {
        return id;
    }

    public int getInterest_id() {
        return interest_id;
    }

    public int getEdit_info() {
        return edit_info;
    }

    public void setEdit_info(int edit_info) {
        this.edit_info = edit_info;
    }

    public int getCreate_event() {
        return create_event;
    }

    public void setCreate_event(int create_event) {
        this.create_event = create_event;
    }

    public int getSetting_publish() {
        return setting_publish;
    }

    public void setSetting_publish(int setting_publish) {
        this.setting_publish = setting_publish;
    }

    public int getCreate_label() {
        return create_label;
    }

    public void setCreate_label(int create_label) {
        this.create_label = create_label;
    }

    public int getCreate_album() {
        return create_album;
    }

    public void setCreate_album(int create_album) {
        this.create_album = create_album;
    }

    public int getCreate_chat() {
        return create_chat;
    }

    public void setCreate_chat(int create_chat) {
        this.create_chat = create_chat;
    }

    public int getInvite_chat() {
        return invite_chat;
    }

    public void setInvite_chat(int invite_chat) {
        this.invite_chat = invite_chat;
    }

    public int getInvite_member() {
        return invite_member;
    }

    public void setInvite_member(int invite_member) {
        this.invite_member = invite_member;
    }

    public int getRemove_post_comment() {
        return remove_post_comment;
    }

    public void setRemove_post_comment(int remove_post_comment) {
        this.remove_post_comment = remove_post_comment;
    }

    public int getExit_member() {
        return exit_member;
    }

    public void setExit_member(int exit_member) {
        this.exit_member = exit_member;
    }

    /**
     * Copies value into nine flags: create_album, create_chat, create_label, edit_info,
     * exit_member, invite_member, setting_publish, invite_chat and remove_post_comment.
     * create_event, favorite_is_post, id and interest_id keep their current values. For example,
     * setAllPermission(1) on a fresh object leaves create_event at 0.
     */
    public void setAllPermission(int value) {
        setCreate_album(value);
        setCreate_chat(value);
        setCreate_label(value);
        setEdit_info(value);
        setExit_member(value);
        setInvite_member(value);
        setSetting_publish(value);
        setInvite_chat(value);
        setRemove_post_comment(value);
    }
}
