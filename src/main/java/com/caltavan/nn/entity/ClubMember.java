/*
 * Holds one team member: name, nickname, icon, position, value, honors and transfer as text, a
 * birth time, the game, club and team, the auth id and auth user with a check type, and a
 * key_icon. The text fields, bornAt, game and club have getters and setters; team, authId,
 * authUser and checkType are read-only, and key_icon is only written through setKey_icon.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 战队成员
 */
public class ClubMember implements Serializable {

    private int id;

    private String name;

    private String nickname;

    private String icon;

    private String position;

    private String value;

    private String honors;

    private String transfer;

    /**
     * The JSON key is born_at; kept as text, so no date check happens here.
     */
    @SerializedName("born_at")
    private String bornAt;

    private Game game;

    private Club club;

    private ClubTeam team;

    @SerializedName("auth_id")
    private int authId;

    @SerializedName("auth_user")
    private User authUser;

    /**
     * An int code read from check_type; it is separate from the check selection flag below.
     */
    @SerializedName("check_type")
    private int checkType;

    /**
     * Keeps a snake_case name while the annotated fields use camelCase.
     */
    private String key_icon;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHonors() {
        return honors;
    }

    public void setHonors(String honors) {
        this.honors = honors;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getBornAt() {
        return bornAt;
    }

    public void setBornAt(String bornAt) {
        this.bornAt = bornAt;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public ClubTeam getTeam() {
        return team;
    }

    public int getAuthId() {
        return authId;
    }

    public User getAuthUser() {
        return authUser;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setKey_icon(String key_icon) {
        this.key_icon = key_icon;
    }
    // 选择成员时的选中状态，不是后台返回的数据
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    /**
     * Named check rather than setCheck, so JavaBeans-style lookups for a setter do not find this
     * flag.
     */
    public void check(boolean check) {
        this.check = check;
    }
}
