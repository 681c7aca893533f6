/*
 * Holds one team: id, name, game, club, its members and honors, plus a local check flag. addHonors
 * and removeHonors edit the honors list in place, and clone copies the team without copying its
 * lists.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 战队
 */
public class ClubTeam implements Serializable, Cloneable {

    private int id;

    private String name;

    private Game game;

    private Club club;

    private List<ClubMember> members;

    private List<TeamHonor> honors;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<ClubMember> getMembers() {
        return members;
    }

    public void setMembers(List<ClubMember> members) {
        this.members = members;
    }

    public List<TeamHonor> getHonors() {
        return honors;
    }
    // 选择战队时的选中状态，不是后台返回的数据
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void check(boolean check) {
        this.check = check;
    }

    public void addHonors(TeamHonor honor) {
        // Creates the list on first add, so a team whose honors came back null can still take
        // honors.
        if (honors == null) {
            honors = new ArrayList<>();
        }
        honors.add(honor);
    }

    public void removeHonors(TeamHonor honor) {
        // A null list is left as it is; otherwise List.remove drops the first equal element and
        // does nothing if none matches.
        if (honors != null) {
            honors.remove(honor);
        }
    }

    /**
     * Shallow copy: the copy shares the member and honor lists.
     */
    @Override
    public ClubTeam clone() {
        try {
            // The class implements Cloneable, so this does not throw. After cloning, addHonors on
            // either copy changes both when honors was already non-null, but gives each its own
            // list when it was null.
            return (ClubTeam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
