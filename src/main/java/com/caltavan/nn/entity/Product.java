/*
 * Describes one product round: name, icon, description, an end time, the participants needed and
 * joined, the participant user lists, a winner with a winning code, and the current user's own
 * entries and codes. It also holds status, a reason, an order value, weather entries and two
 * totals. Accessors store and return values unchanged, except getGold, which falls back to "0".
 * All list setters keep the caller's list reference, so later changes to that list show through
 * the getters.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable{
    private String description;
    private String end_time;
    private String icon;
    private int id;
    private String name;
    /**
     * need_participant_num and participant_num are independent ints; nothing here checks that the
     * joined count stays below the needed one.
     */
    private int need_participant_num;
    private int participant_num;
    /**
     * participant_user and last_participant_user are separate lists with their own getters and
     * setters, and both stay null until set. Java serialization of a Product also writes these
     * User objects, so it fails with NotSerializableException if User does not implement
     * Serializable.
     */
    private List<User> participant_user;
    private List<User> last_participant_user;
    private String gold;
    private int status;
    private String reason;
    private String winning_code;
    private int self_participant_num;
    /**
     * Codes are kept as strings in a list and are never parsed; the list is null until set.
     */
    private List<String> self_lottery_code;
    private User winning_user;
    /**
     * These two totals are strings, so any arithmetic on them needs parsing first.
     */
    private String last_join_total_30;
    private String last_weather_total_3;
    private String order_value;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLast_join_total_30() {
        return last_join_total_30;
    }

    public String getLast_weather_total_3() {
        return last_weather_total_3;
    }

    public void setLast_join_total_30(String last_join_total_30) {
        this.last_join_total_30 = last_join_total_30;
    }

    public void setLast_weather_total_3(String last_weather_total_3) {
        this.last_weather_total_3 = last_weather_total_3;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }

    public String getOrder_value() {
        return order_value;
    }

    /**
     * Declared among the methods but serialized like the other fields; Weather elements must be
     * Serializable for Java serialization of a Product to succeed.
     */
    private List<Weather> weather;

    public void setWeather(List<Weather> weather) {
        this.weather = weather;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing gold gives "0". A value such as
     * "150", or a single space (which is not empty), is returned as is.
     */
    public String getGold() {
        return TextUtils.isEmpty(gold) ? "0" : gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public User getWinning_user() {
        return winning_user;
    }

    public void setWinning_user(User winning_user) {
        this.winning_user = winning_user;
    }

    public List<User>  getLast_participant_user() {
        return last_participant_user;
    }

    public void setLast_participant_user(List<User> last_participant_user) {
        this.last_participant_user = last_participant_user;
    }

    public String getWinning_code() {
        return winning_code;
    }

    public void setWinning_code(String winning_code) {
        this.winning_code = winning_code;
    }

    public int getSelf_participant_num() {
        return self_participant_num;
    }

    public void setSelf_participant_num(int self_participant_num) {
        this.self_participant_num = self_participant_num;
    }

    public void setSelf_lottery_code(List<String> self_lottery_code) {
        this.self_lottery_code = self_lottery_code;
    }

    public List<String> getSelf_lottery_code() {
        return self_lottery_code;
    }

    public List<User> getParticipant_user() {
        return participant_user;
    }

    public void setParticipant_user(List<User> participant_user) {
        this.participant_user = participant_user;
    }

    public int getNeed_participant_num() {
        return need_participant_num;
    }

    public void setNeed_participant_num(int need_participant_num) {
        this.need_participant_num = need_participant_num;
    }

    public int getParticipant_num() {
        return participant_num;
    }

    public void setParticipant_num(int participant_num) {
        this.participant_num = participant_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
