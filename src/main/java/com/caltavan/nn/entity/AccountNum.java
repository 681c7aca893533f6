/*
 * Serializable holder of one saved login account: a numeric id and type, the account, password and
 * token, appkey and open_id, the display icon and nickname, and a date kept as text. Each of the
 * ten fields has a plain getter and setter with no checks, so nothing here keeps the fields
 * consistent with one another.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 保存的登录账号 (account_num table)
 */
public class AccountNum implements Serializable {

    /**
     * Stays 0 until set, as does type; no code here gives either value a meaning.
     */
    private int id;

    private int type;

    private String account;

    private String password;

    private String token;

    private String appkey;

    private String open_id;

    private String icon;

    private String nickname;

    /**
     * Held as a String, so no date format is parsed or checked here.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
