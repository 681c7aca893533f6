/*
 * Models one club activity as Gson parses it: server fields are bound by @SerializedName keys, and
 * two list-only fields, isFirst and titleTime, are set by callers for display. Times are kept as
 * raw strings, and only getBeginAtTime turns beginAt into a Calendar, returning null when it
 * cannot. Nested User, Club, ScheduleCategory and Location objects are held by reference. Because
 * the class is Serializable, those objects must also be serializable for Java serialization of a
 * schedule to succeed.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 俱乐部活动
 */

public class ClubSchedule implements Serializable {
    private String name;

    /**
     * Raw text. getBeginAtTime is the only place that interprets it, and it expects "yyyy-MM-dd
     * HH:mm:ss".
     */
    @SerializedName("begin_at")
    private String beginAt; // 活动开始时间

    /**
     * Kept as a string and never parsed in this class.
     */
    @SerializedName("end_at")
    private String endAt;

    /**
     * Int fields default to 0 when the JSON lacks the key, so a missing limit reads as 0.
     */
    @SerializedName("limit_user_num")
    private int limitUserNum; // 人数限制

    @SerializedName("join_type")
    private int joinType;  // 参与状态

    @SerializedName("join_user_num")
    private int joinUserNum;  // 参与人数

    @SerializedName("not_join_user_num")
    private int notJoinUserNum;  // 未参与人数

    private String content;

    /**
     * This is a String, unlike int flags such as isRead and isEnd, so callers compare text here,
     * not numbers.
     */
    @SerializedName("is_active")
    private String isActive;

    private User user;

    private Club club;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("deleted_at")
    private String deletedAt;

    private int id;
    private ScheduleCategory category;

    private int type;  // 活动类型

    @SerializedName("if_post")
    private int ifPost; // 是否发布帖子

    @SerializedName("if_check_partin")
    private int ifCheckPartin; // 是否需要签到

    @SerializedName("check_partin_end_at")
    private String checkPartinEndAt; // 签到截止时间

    private Location location;

    @SerializedName("is_read")
    private int isRead; // 是否阅读

    @SerializedName("is_end")
    private int isEnd; // 是否结束

    private boolean isFirst;  // 是否是列表中第一个,不是后台返回的数据

    /**
     * Filled only through setTitleTime after parsing, and toString leaves it out.
     */
    private String titleTime; // 临时时间，列表展示使用

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getJoinUserNum() {
        return joinUserNum;
    }

    public int getNotJoinUserNum() {
        return notJoinUserNum;
    }

    public void setJoinUserNum(int joinUserNum) {
        this.joinUserNum = joinUserNum;
    }

    public void setNotJoinUserNum(int notJoinUserNum) {
        this.notJoinUserNum = notJoinUserNum;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public ScheduleCategory getCategory() {
        return category;
    }

    public void setCategory(ScheduleCategory category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIfPost() {
        return ifPost;
    }

    public void setIfPost(int ifPost) {
        this.ifPost = ifPost;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public int getLimitUserNum() {
        return limitUserNum;
    }

    public void setLimitUserNum(int limitUserNum) {
        this.limitUserNum = limitUserNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public int getIfCheckPartin() {
        return ifCheckPartin;
    }

    public void setIfCheckPartin(int ifCheckPartin) {
        this.ifCheckPartin = ifCheckPartin;
    }

    public String getCheckPartinEndAt() {
        return checkPartinEndAt;
    }

    public void setCheckPartinEndAt(String checkPartinEndAt) {
        this.checkPartinEndAt = checkPartinEndAt;
    }

    /**
     * Builds a Calendar in the default time zone from beginAt. It returns null when beginAt is
     * null or empty, or when parsing fails. A new SimpleDateFormat is created on each call, so no
     * formatter state is shared between calls. DateFormat.parse reads from the start of the text
     * and ignores anything after a full match, so trailing characters still parse. A date-only
     * value without the time part throws and yields null.
     */
    public Calendar getBeginAtTime() {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
        if (!TextUtils.isEmpty(beginAt)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(beginAt);
                // Calendar.getInstance uses the default locale and time zone, the same defaults
                // the formatter used, so the calendar fields match the parsed text.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints only name, beginAt, joinType, isRead, isEnd and isFirst. Ids, counts and nested
        // objects are left out.
        return "ClubSchedule{" +
                "name='" + name + '\'' +
                ", beginAt='" + beginAt + '\'' +
                ", joinType=" + joinType +
                ", isRead=" + isRead +
                ", isEnd=" + isEnd +
                ", isFirst=" + isFirst +
                '}';
    }
}
