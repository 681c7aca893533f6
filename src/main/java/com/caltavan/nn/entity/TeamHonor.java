/*
 * Holds one team honor record mapped from JSON keys, matched by id and ordered by its match day.
 * compare parses both match times as yyyy-MM-dd and falls back to fixed results when the other
 * time is empty or parsing fails.
 */
package com.caltavan.nn.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 球队荣誉
 */
public class TeamHonor implements Serializable {

    public TeamHonor() {
    }

    /**
     * An instance built from an id alone is enough to match a stored record through equals.
     */
    public TeamHonor(int id) {
        this.id = id;
    }

    @SerializedName("id")
    private int    id;
    @SerializedName("team_id")
    private int    teamId;
    @SerializedName("match_time")
    private String matchTime;
    @SerializedName("match")
    private String match;
    @SerializedName("record")
    private String record;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TeamHonor) {
            TeamHonor teamHonor = (TeamHonor) o;
            return teamHonor.getId() == id;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 when the other match time is null or empty, 0 when a time fails to parse,
     * otherwise the sign of the date comparison, so an earlier day here yields a negative value.
     * Text after the day part is ignored by parse.
     */
    public int compare(TeamHonor teamHonor) {
        int result = 1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String matchTime = teamHonor.getMatchTime();
            if (!TextUtils.isEmpty(matchTime)) {
                Date date = simpleDateFormat.parse(this.matchTime);
                Date otherDate = simpleDateFormat.parse(matchTime);
                if (date == null) {
                    result = -1;
                } else if (otherDate == null) {
                    result = 1;
                } else {
                    result = date.compareTo(otherDate);
                }

            }
        } catch (Exception e) {
            Log.i("TeamHonor", e.getMessage());
            result = 0;
        }

        return result;
    }

    /**
     * True when match is null or empty, whatever the other fields hold.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(match);
    }
}
