/*
 * Holds a sign-in result: the gold amount and sign_date as strings, a countdown in whole seconds,
 * and a nested SignUserData. Unlike the other entities here it does not implement Serializable.
 */
package com.caltavan.nn.entity;

public class Sign {
    /**
     * Leaves every field at its default: null strings, a null sign and a countdown of 0.
     */
    public Sign(){

    }

    public int getCount_down_seconds() {
        return count_down_seconds;
    }

    public void setCount_down_seconds(int count_down_seconds) {
        this.count_down_seconds = count_down_seconds;
    }

    /**
     * 赠送金币
     */
    private String gold;
    /**
     * 签到时间
     */
    private String sign_date;

    private int count_down_seconds;

    private SignUserData sign;

    public String getGold() {
        return gold;
    }

    public void setGold(String s) {
        this.gold = s;
    }

    public String getSign_date() {
        return sign_date;
    }

    public void setSign_date(String sign_date) {
        this.sign_date = sign_date;
    }

    public void setSign(SignUserData sign) {
        this.sign = sign;
    }

    public SignUserData getSign() {
        return sign;
    }

    /**
     * Sets only sign_date; gold, sign and count_down_seconds keep their defaults.
     */
    public Sign(String sign_date) {
        this.sign_date = sign_date;
    }
}
