/*
 * Carries one selectable option: string id, name and key, an int is_check flag, a user count and a
 * percent kept as a string.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class Option implements Serializable{

    private int is_check;
    private String key;
    private String option_id;
    private String option_name;
    private int user_num;
    private String percent;

    /**
     * is_check is an int; the code shown gives its values no meaning and never turns it into a
     * boolean.
     */
    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    /**
     * getPrecent and setPrecent are the only accessors for the percent field.
     */
    public String getPrecent() {
        return percent;
    }

    public void setPrecent(String percent) {
        this.percent = percent;
    }


}
