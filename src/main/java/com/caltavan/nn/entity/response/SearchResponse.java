/*
 * Each result kind sits in its own list field, which Gson matches to the JSON key of the same
 * name. Only clubMember needs @SerializedName because its key is club_member. getData is not
 * overridden here, so callers read the results through the typed getters.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索结果, one list per kind
 */
public class SearchResponse extends Response {

    private List<User> user;

    private List<Post> post;

    private List<Club> club;

    @SerializedName("club_member")
    private List<ClubMember> clubMember;

    private List<Interest> interest;

    public List<User> getUser() {
        return user;
    }

    public List<Post> getPost() {
        return post;
    }

    public List<Club> getClub() {
        return club;
    }

    public List<ClubMember> getClubMember() {
        return clubMember;
    }

    public List<Interest> getInterest() {
        return interest;
    }
}
