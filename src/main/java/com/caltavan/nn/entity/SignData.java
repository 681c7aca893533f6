/*
 * Groups a day and a max_gold value, both strings, with a list of SignUserData records. setSign
 * stores the given list itself, so later changes to that list show through getSign.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class SignData implements Serializable {


    private String day;

    private String max_gold;

    private List<SignUserData> sign;

    public void setDay(String day) {
        this.day = day;
    }

    public void setMax_gold(String max_gold) {
        this.max_gold = max_gold;
    }

    public void setSign(List<SignUserData> sign) {
        this.sign = sign;
    }

    public List<SignUserData> getSign() {
        return sign;
    }

    public String getDay() {
        return day;
    }

    public String getMax_gold() {
        return max_gold;
    }
}
