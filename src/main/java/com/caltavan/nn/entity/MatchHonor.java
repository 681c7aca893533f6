/*
 * Stores one experience entry: match name and date, duty, description and reward text, with
 * snake_case keys bound through @SerializedName. init fills the five text fields in one call
 * without touching id, isReward or isActive. equals compares ids only. getShowMatchAt rewrites the
 * date for display, and getMatchTime turns it into epoch milliseconds.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 经历
 */
public class MatchHonor implements Serializable {

    private int id;

    @SerializedName("match_name")
    private String matchName;

    @SerializedName("match_at")
    private String matchAt;

    private String des;

    /**
     * Starts at 1. Because the class has an implicit no-argument constructor, Gson leaves it at 1
     * when "is_reward" is absent.
     */
    @SerializedName("is_reward")
    private int isReward = 1;

    private String duty;

    @SerializedName("reward_des")
    private String rewardDes;

    @SerializedName("is_active")
    private String isActive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchAt() {
        return matchAt;
    }

    public void setMatchAt(String matchAt) {
        this.matchAt = matchAt;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public String getRewardDes() {
        return rewardDes;
    }

    public void setRewardDes(String rewardDes) {
        this.rewardDes = rewardDes;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void init(String matchName, String matchAt, String duty, String des, String rewardDes) {
        this.matchName = matchName;
        this.matchAt = matchAt;
        this.duty = duty;
        this.des = des;
        this.rewardDes = rewardDes;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types. For a MatchHonor only the int id counts, so two
        // entries that both have id 0 are equal whatever their text.
        if (!(obj instanceof MatchHonor)) return false;
        return ((MatchHonor) obj).getId()  == id;
    }

    public String getShowMatchAt() {
        // A null or empty matchAt gives "" rather than null. replaceAll takes a regex, but a lone
        // '-' is literal there, so each dash becomes a slash and "yyyy-MM-dd" text becomes
        // "yyyy/MM/dd".
        if (TextUtils.isEmpty(matchAt)) return "";
        return matchAt.replaceAll("-", "/");
    }

    // 获取时间的毫秒数值，解析失败时为 0
    public long getMatchTime() {
        // A null matchAt skips parsing and returns 0, and an empty string throws ParseException,
        // which also leaves 0. Parsing uses the default time zone and ignores text after the date
        // part.
        long matchTime = 0;
        if (matchAt != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(matchAt);
                matchTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return matchTime;
    }
}
