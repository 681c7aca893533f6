/*
 * Holds one match: scalar settings and status codes, sign-up and start times as text, prize and
 * rule texts, the game and location, contacts, prizes, a schedule map of plans, teams and the
 * member form config. Only id and signUpStatus have setters, so other code can change only those
 * two through the class's own methods.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 赛事
 */
public class ClubMatch implements Serializable {

    private int id;

    private String name;

    private int type;

    private int mode;

    private int status;

    /**
     * The one status with a setter; status and canSignUp are read-only.
     */
    @SerializedName("sign_up_status")
    private int signUpStatus;

    /**
     * An int, not a boolean, so callers compare it against a number.
     */
    @SerializedName("can_sign_up")
    private int canSignUp;

    @SerializedName("created_type")
    private int createdType;

    private String area;

    @SerializedName("banner_img")
    private String bannerImg;

    @SerializedName("web_url")
    private String webUrl;

    @SerializedName("sign_up_begin_at")
    private String signUpBeginAt;

    /**
     * Kept as raw text; no parsing or ordering against signUpBeginAt happens here.
     */
    @SerializedName("sign_up_end_at")
    private String signUpEndAt;

    @SerializedName("begin_at")
    private String beginAt;

    private String prize;

    private String rule;

    @SerializedName("prize_rule")
    private String prizeRule;

    @SerializedName("sign_up_rule")
    private String signUpRule;

    private Game game;

    /**
     * The JSON key is address, while the field and its getter say location.
     */
    @SerializedName("address")
    private Location location;

    private List<ClubMatchContact> contacts;

    /**
     * Each prize is a string-to-string map, so its keys come straight from the JSON and are not
     * checked here.
     */
    private List<Map<String,String>> prizes;

    /**
     * Groups ClubMatchPlan lists under string keys taken from the JSON object.
     */
    private Map<String,List<ClubMatchPlan>> plans;

    private List<ClubTeam> teams;

    @SerializedName("member_config")
    private ClubMatchMemberConfig memberConfig;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public int getSignUpStatus() {
        return signUpStatus;
    }

    public void setSignUpStatus(int signUpStatus) {
        this.signUpStatus = signUpStatus;
    }

    public int getCanSignUp() {
        return canSignUp;
    }

    public int getCreatedType() {
        return createdType;
    }

    public String getArea() {
        return area;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getSignUpBeginAt() {
        return signUpBeginAt;
    }

    public String getSignUpEndAt() {
        return signUpEndAt;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public String getPrize() {
        return prize;
    }

    public String getRule() {
        return rule;
    }

    public String getPrizeRule() {
        return prizeRule;
    }

    public String getSignUpRule() {
        return signUpRule;
    }

    public Game getGame() {
        return game;
    }

    public Location getLocation() {
        return location;
    }

    public List<ClubMatchContact> getContacts() {
        return contacts;
    }

    public List<Map<String,String>> getPrizes() {
        return prizes;
    }

    public Map<String,List<ClubMatchPlan>> getPlans() {
        return plans;
    }

    public List<ClubTeam> getTeams() {
        return teams;
    }

    public ClubMatchMemberConfig getMemberConfig() {
        return memberConfig;
    }
}
