/*
 * Serializable transfer posting of a player seeking a club, read from JSON whose snake_case keys
 * Gson maps through @SerializedName. Setters, addHonor and deleteHonor change it in place, while
 * the getShow methods turn raw date and price text into display text and give "" for empty input.
 * Career and contract dates go through Joda-Time with a fixed input pattern, and the update time
 * through PostUtils. Equality and hashing use the id alone.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;
import com.caltavan.nn.entity.helper.PostUtils;
import com.google.gson.annotations.SerializedName;

import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 转会 (求职)
 */
public class TransferJob implements Serializable {

    private int id;

    private User user;

    private String name;

    @SerializedName("nickname")
    private String nickName;

    private String icon;

    private Game game;

    private Club club;

    private String position;

    private String role;

    private String price;

    private String contact;

    @SerializedName("career_begin_at")
    private String careerBeginAt;

    @SerializedName("end_at")
    private String endAt;

    /**
     * Null until the JSON brings honors or addHonor creates the list; getHonor hands out this same
     * list, so changes a caller makes to it change the job too.
     */
    private List<MatchHonor> honor;

    private int status;

    private int favorite;

    @SerializedName("is_update")
    private int isUpdate;

    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCareerBeginAt() {
        return careerBeginAt;
    }

    public void setCareerBeginAt(String careerBeginAt) {
        this.careerBeginAt = careerBeginAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public List<MatchHonor> getHonor() {
        return honor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getIsUpdate() {
        return isUpdate;
    }
    /**
     * Builds the list on the first add; there is no duplicate check, so adding the same honor
     * twice keeps both entries.
     */
    public void addHonor(MatchHonor matchHonor) {
        if (honor == null) {
            honor = new ArrayList<>();
        }
        honor.add(matchHonor);
    }

    /**
     * With no list this does nothing; otherwise List.remove drops only the first element that
     * equals matchHonor.
     */
    public void deleteHonor(MatchHonor matchHonor) {
        if (honor != null) {
            honor.remove(matchHonor);
        }
    }

    /**
     * 开始职业时间 "yyyy-MM" shown as "yyyy年MM月".
     */
    public String getShowCareerBeginAt() {
        return reformat(careerBeginAt, "yyyy-MM", "yyyy年MM月");
    }

    /**
     * 合同截止日期 "yyyy-MM-dd" shown as "yyyy年MM月dd日".
     */
    public String getShowEndAt() {
        return reformat(endAt, "yyyy-MM-dd", "yyyy年MM月dd日");
    }

    /**
     * 转会报价, stored without its unit.
     */
    public String getShowPrice() {
        // For price "3000" this gives "3000元"; null or "" gives "" rather than a bare unit.
        return TextUtils.isEmpty(price) ? "" : price + "元";
    }

    public String getShowUpdateAt() {
        // Null or "" gives "" without calling PostUtils.formatDateString.
        return TextUtils.isEmpty(updatedAt) ? "" : PostUtils.formatDateString(updatedAt);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransferJob)) return false;
        // Only id counts, so an edited copy with the same id matches this job in lists and sets.
        return id == ((TransferJob) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Text that does not start with the pattern is shown as it is.
     */
    private static String reformat(String date, String fromPattern, String toPattern) {
        // Null or "" returns "" before any parsing.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Keeps only as many leading characters as the pattern has, dropping any trailing
            // time: "yyyy-MM" has 7 characters, so a 19-character timestamp is cut to its first 7
            // before parsing, while text no longer than the pattern is parsed whole.
            String head = date.length() > fromPattern.length() ? date.substring(0, fromPattern.length()) : date;
            // Joda-Time throws IllegalArgumentException when the text does not fit the pattern,
            // which the catch below handles.
            return DateTimeFormat.forPattern(fromPattern).parseDateTime(head).toString(toPattern);
        } catch (IllegalArgumentException e) {
            return date;
        }
    }
}
