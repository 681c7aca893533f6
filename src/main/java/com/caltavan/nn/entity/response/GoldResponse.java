/*
 * Response holding a list of GoldRecord plus three string amounts, yesterday, current_month and
 * total, each with a getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.GoldRecord;

import java.util.List;

public class GoldResponse extends Response {

    /**
     * Typed as Object, but the runtime value is a List, so getDatas in Response still returns it.
     */
    public Object getData() {
        return data;
    }

    private List<GoldRecord> data;
    /**
     * The amounts are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String  yesterday;

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getCurrent_month() {
        return current_month;
    }

    public void setCurrent_month(String current_month) {
        this.current_month = current_month;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    private String current_month;
    private String total;
}
