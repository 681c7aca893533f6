/*
 * Response subclass that holds one TaskDay plus monthly gold totals and a shop notice, each mapped
 * from a snake_case JSON key to a camelCase field by Gson's SerializedName.
 */
package com.caltavan.nn.entity.response;

import com.google.gson.annotations.SerializedName;
import com.caltavan.nn.entity.TaskDay;

public class TaskDayResponse extends Response {

    /**
     * The explicit name matches the field, so the JSON mapping stays fixed even if the field is
     * renamed.
     */
    @SerializedName("data")
    private TaskDay data;//每天的任务

    /**
     * Totals are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    @SerializedName("gold_receive_total")
    private String goldReceiveTotal;//当月可领取的总金币数

    @SerializedName("gold_receive_total_upper_limit")
    private String goldReceiveTotalUpperLimit;//该用户用户当月可领取奖励总的金币数

    /**
     * A String here, while TaskDaysResponse maps the same notice_shop key to an int.
     */
    @SerializedName("notice_shop")
    private String noticeShop;

    //当天之前未领取的奖励金币数
    @SerializedName("gold_unreceived_already_before_today")
    private String goldUnreceivedAlreadyBeforeToday;

    /**
     * Narrows getData to TaskDay, so callers need no cast.
     */
    @Override
    public TaskDay getData() {
        return data;
    }

    public void setData(TaskDay data) {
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

    public String getNoticeShop() {
        return noticeShop;
    }

    public void setNoticeShop(String noticeShop) {
        this.noticeShop = noticeShop;
    }


    public String getGoldUnreceivedAlreadyBeforeToday() {
        return goldUnreceivedAlreadyBeforeToday;
    }

    public void setGoldUnreceivedAlreadyBeforeToday(String goldUnreceivedAlreadyBeforeToday) {
        this.goldUnreceivedAlreadyBeforeToday = goldUnreceivedAlreadyBeforeToday;
    }
}
