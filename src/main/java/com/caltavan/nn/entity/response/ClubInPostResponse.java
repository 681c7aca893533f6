package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Club;
import com.google.gson.annotations.SerializedName;

/**
 * 帖子列表 with the club they belong to
 */
public class ClubInPostResponse extends PostsResponse {

    @SerializedName("interest")
    private Club club;

    public Club getClub() {
        return club;
    }
}
