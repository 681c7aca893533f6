/*
 * Holds one club's permission settings as int flags that Gson fills from snake_case JSON keys
 * through @SerializedName, with each getter and setter touching a single field. setAllPermission
 * is the only method that writes several flags at once. The class is Serializable, and all of its
 * state is plain ints, so Java serialization needs nothing else.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 权限设置
 */

public class ClubPermission implements Serializable {

    /**
     * Record id. Together with clubId below it identifies whose settings these are, and
     * setAllPermission leaves both untouched.
     */
    private int id;

    /**
     * The JSON key differs from the field name. Renaming the field keeps parsing working, while
     * editing the annotation string changes which key is read.
     */
    @SerializedName("club_id")
    private int clubId;

    @SerializedName("edit_info")
    private int editInfo;//修改信息

    @SerializedName("create_event")
    private int createEvent;//创建赛事

    @SerializedName("setting_publish")
    private int settingPublish;//发布设置

    @SerializedName("create_label")
    private int createLabel;//创建标签

    @SerializedName("create_album")
    private int createAlbum; //创建相册

    @SerializedName("create_chat")
    private int createChat;//创建聊天

    @SerializedName("invite_chat")
    private int inviteChat;//聊天邀请

    @SerializedName("invite_member")
    private int inviteMember;//邀请成员

    @SerializedName("remove_post_comment")
    private int removePostComment;//评论管理

    @SerializedName("exit_member")
    private int exitMember;//踢出成员

    /**
     * Read with the other flags from "favorite_is_post", but setAllPermission does not change it.
     */
    @SerializedName("favorite_is_post")
    private int favoriteIsPost;// 是否开启收藏

    public int getCreateSchedule() {
        return createSchedule;
    }

    public void setCreateSchedule(int createSchedule) {
        this.createSchedule = createSchedule;
    }

    /**
     * It is declared after its accessors, but Gson still maps it like the other fields, because
     * binding goes by annotation and not by declaration order.
     */
    @SerializedName("create_schedule")
    private int createSchedule;//创建活动

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public int getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(int editInfo) {
        this.editInfo = editInfo;
    }

    public int getCreateEvent() {
        return createEvent;
    }

    public void setCreateEvent(int createEvent) {
        this.createEvent = createEvent;
    }

    public int getSettingPublish() {
        return settingPublish;
    }

    public void setSettingPublish(int settingPublish) {
        this.settingPublish = settingPublish;
    }

    public int getCreateLabel() {
        return createLabel;
    }

    public void setCreateLabel(int createLabel) {
        this.createLabel = createLabel;
    }

    public int getCreateAlbum() {
        return createAlbum;
    }

    public void setCreateAlbum(int createAlbum) {
        this.createAlbum = createAlbum;
    }

    public int getCreateChat() {
        return createChat;
    }

    public void setCreateChat(int createChat) {
        this.createChat = createChat;
    }

    public int getInviteChat() {
        return inviteChat;
    }

    public void setInviteChat(int inviteChat) {
        this.inviteChat = inviteChat;
    }

    public int getInviteMember() {
        return inviteMember;
    }

    public void setInviteMember(int inviteMember) {
        this.inviteMember = inviteMember;
    }

    public int getRemovePostComment() {
        return removePostComment;
    }

    public void setRemovePostComment(int removePostComment) {
        this.removePostComment = removePostComment;
    }

    public int getExitMember() {
        return exitMember;
    }

    public void setExitMember(int exitMember) {
        this.exitMember = exitMember;
    }

    public int getFavoriteIsPost() {
        return favoriteIsPost;
    }

    public void setFavoriteIsPost(int favoriteIsPost) {
        this.favoriteIsPost = favoriteIsPost;
    }

    /**
     * Copies one value into createAlbum, createChat, editInfo, exitMember, inviteMember,
     * settingPublish, inviteChat and removePostComment. createEvent, createLabel, createSchedule,
     * favoriteIsPost, id and clubId keep their values. For example, setAllPermission(0) on an
     * object whose createEvent is 1 leaves createEvent at 1.
     */
    public void setAllPermission(int permission) {
        setCreateAlbum(permission);
        setCreateChat(permission);
        setCreateAlbum(permission);
        setEditInfo(permission);
        setExitMember(permission);
        setInviteMember(permission);
        setSettingPublish(permission);
        setInviteChat(permission);
        setRemovePostComment(permission);
    }
}
