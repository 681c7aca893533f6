/*
 * Response subclass that describes gold application rules: a list of GoldRange entries plus string
 * fields for the month's trade count, the price per gold coin, a notice and less_gold. Serializing
 * it requires the GoldRange elements to be Serializable as well.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.GoldRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户申请金币规则
 */

public class UserApplyGold extends Response implements Serializable{
    /**
     * Typed as ArrayList, so setData accepts only an ArrayList, while getData hands it back as a
     * List.
     */
    private ArrayList<GoldRange> data;
    private String trade_times_in_month;//当月交易次数
    private String each_gold_price;//每枚金币的价格
    private String notice;

    private String less_gold;//少于该区间的最小值

    public void setLess_gold(String less_gold) {
        this.less_gold = less_gold;
    }

    public String getLess_gold() {
        return less_gold;
    }

    @Override
    public List<GoldRange> getData() {
        return data;
    }

    public void setData(ArrayList<GoldRange> data) {
        this.data = data;
    }

    public String getTrade_times_in_month() {
        return trade_times_in_month;
    }

    public void setTrade_times_in_month(String trade_times_in_month) {
        this.trade_times_in_month = trade_times_in_month;
    }

    public String getEach_gold_price() {
        return each_gold_price;
    }

    public void setEach_gold_price(String each_gold_price) {
        this.each_gold_price = each_gold_price;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
