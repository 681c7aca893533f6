/*
 * Serializable club details for a recruit, read from the JSON keys des, business and event, with
 * static helpers that read and write the time, profile1 and profile2 entries of one event map so
 * callers do not spell out the keys.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 招募的俱乐部资料; events are maps with the keys time, profile1 and profile2
 */
public class TransferRecruitClubInfo implements Serializable {

    private int id;

    private Club club;

    @SerializedName("des")
    private String clubProfile;

    @SerializedName("business")
    private String games;

    /**
     * Each event is a string map; when the event key is absent from the JSON, Gson leaves this
     * list null.
     */
    @SerializedName("event")
    private List<Map<String,String>> events;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public String getClubProfile() {
        return clubProfile;
    }

    public void setClubProfile(String clubProfile) {
        this.clubProfile = clubProfile;
    }

    public String getGames() {
        return games;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public List<Map<String,String>> getEvents() {
        return events;
    }
    /**
     * Returns "" rather than null when the map or the key is missing.
     */
    public static String getTime(Map<String, ?> event) {
        return value(event, "time");
    }

    /**
     * The setters need a non-null map that accepts put; a null event throws NullPointerException.
     */
    public static void setTime(Map<String, String> event, String time) {
        event.put("time", time);
    }

    public static String getProfile1(Map<String, ?> event) {
        return value(event, "profile1");
    }

    public static void setProfile1(Map<String, String> event, String profile) {
        event.put("profile1", profile);
    }

    public static String getProfile2(Map<String, ?> event) {
        return value(event, "profile2");
    }

    public static void setProfile2(Map<String, String> event, String profile) {
        event.put("profile2", profile);
    }

    private static String value(Map<String, ?> event, String key) {
        // A null map and a missing key both give ""; other values become text through
        // String.valueOf, so a number 5 is read as "5".
        Object value = event == null ? null : event.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
