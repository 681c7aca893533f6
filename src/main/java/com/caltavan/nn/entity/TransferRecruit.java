/*
 * Serializable club recruitment posting read from JSON, where Gson maps keys such as recruit_info,
 * position and recruit_require onto differently named fields. Setters and update change it in
 * place, getShowCreateAt formats the creation time for display, and equals and hashCode use the id
 * alone, so an edited copy matches the listed one.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;
import com.caltavan.nn.entity.helper.PostUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 招募
 */
public class TransferRecruit implements Serializable {

    private int id;

    private User user;

    @SerializedName("club_info")
    private TransferRecruitClubInfo clubInfo;

    /**
     * The JSON key recruit_info arrives as plain text in this String.
     */
    @SerializedName("recruit_info")
    private String recruitName;

    private Game game;

    @SerializedName("position")
    private String recruitPosition;

    private String contact;

    @SerializedName("recruit_require")
    private String require;

    private int favorite;

    @SerializedName("is_update")
    private int isUpdate;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updateAt;

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public TransferRecruitClubInfo getClubInfo() {
        return clubInfo;
    }

    public void setClubInfo(TransferRecruitClubInfo clubInfo) {
        this.clubInfo = clubInfo;
    }

    public String getRecruitName() {
        return recruitName;
    }

    public void setRecruitName(String recruitName) {
        this.recruitName = recruitName;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public String getRecruitPosition() {
        return recruitPosition;
    }

    public void setRecruitPosition(String recruitPosition) {
        this.recruitPosition = recruitPosition;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getUpdateAt() {
        return updateAt;
    }
    public String getShowCreateAt() {
        // Null or "" gives ""; other text goes through PostUtils.formatDateString.
        return TextUtils.isEmpty(createdAt) ? "" : PostUtils.formatDateString(createdAt);
    }

    /**
     * Takes the values of an edited copy of the same recruit.
     */
    public void update(TransferRecruit recruit) {
        // A null argument leaves every field unchanged.
        if (recruit == null) return;
        // id is not copied, so equality and hash stay the same; every other field takes the
        // argument's value even when it is null or 0, and objects such as user, clubInfo and game
        // are shared by reference, not copied.
        user = recruit.user;
        clubInfo = recruit.clubInfo;
        recruitName = recruit.recruitName;
        game = recruit.game;
        recruitPosition = recruit.recruitPosition;
        contact = recruit.contact;
        require = recruit.require;
        favorite = recruit.favorite;
        isUpdate = recruit.isUpdate;
        createdAt = recruit.createdAt;
        updateAt = recruit.updateAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransferRecruit)) return false;
        // Only id is compared, so this object still equals the copy it was updated from and the
        // original in any list.
        return id == ((TransferRecruit) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
