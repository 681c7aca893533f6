/*
 * Response subclass that holds a list of TaskDay entries with the same monthly gold totals as
 * TaskDayResponse, with Gson's SerializedName mapping each snake_case JSON key onto a camelCase
 * field.
 */
package com.caltavan.nn.entity.response;

import com.google.gson.annotations.SerializedName;
import com.caltavan.nn.entity.TaskDay;

import java.util.List;

public class TaskDaysResponse extends Response {

    @SerializedName("data")
    private List<TaskDay> data;//每天的任务列表

    /**
     * Gold amounts arrive as strings and are returned unparsed.
     */
    @SerializedName("gold_receive_total")
    private String goldReceiveTotal;//当月可领取的总金币数

    @SerializedName("gold_receive_total_upper_limit")
    private String goldReceiveTotalUpperLimit;//该用户用户当月可领取奖励总的金币数

    /**
     * Mapped to an int here, unlike the String field for the same key in TaskDayResponse; it stays
     * 0 when the key is absent, and Gson reports a parse error if the JSON value cannot be read as
     * a number.
     */
    @SerializedName("notice_shop")
    private int noticeShop;

    //当天之前未领取的奖励金币数
    @SerializedName("gold_unreceived_already_before_today")
    private String goldUnreceivedAlreadyBeforeToday;

    /**
     * Narrows getData to the list, so callers need no cast.
     */
    @Override
    public List<TaskDay> getData() {
        return data;
    }

    public void setData(List<TaskDay> data) {
        this.data = data;
    }

    public String getGoldReceiveTotal() {
        return goldReceiveTotal;
    }

    public void setGoldReceiveTotal(String goldReceiveTotal) {
        this.goldReceiveTotal = goldReceiveTotal;
    }


    public String getGoldReceiveTotalUpperLimit() {
        return goldReceiveTotalUpperLimit;
    }

    public void setGoldReceiveTotalUpperLimit(String goldReceiveTotalUpperLimit) {
        this.goldReceiveTotalUpperLimit = goldReceiveTotalUpperLimit;
    }

    public int getNoticeShop() {
        return noticeShop;
    }

    public void setNoticeShop(int noticeShop) {
        this.noticeShop = noticeShop;
    }


    public String getGoldUnreceivedAlreadyBeforeToday() {
        return goldUnreceivedAlreadyBeforeToday;
    }

    public void setGoldUnreceivedAlreadyBeforeToday(String goldUnreceivedAlreadyBeforeToday) {
        this.goldUnreceivedAlreadyBeforeToday = goldUnreceivedAlreadyBeforeToday;
    }
}
