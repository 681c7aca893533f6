/*
 * Response whose data object splits friend requests into two lists, sth and stn, which
 * getThreeDaysBefore and getThreeDaysNearly return.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.User;

import java.util.List;

public class FriendsApplyResponse extends Response {

    private FriendsApplyData data;

    @Override
    public FriendsApplyData getData() {
        return data;
    }

    public static class FriendsApplyData {
        List<FriendsApply> sth;
        List<FriendsApply> stn;

    }

    public static class FriendsApply {
        public User form_user;
        public int  id;
        public int state;
        public String comment;
    }

    /**
     * Returns null rather than an empty list when data is missing, so callers must null-check the
     * result.
     */
    public List<FriendsApply> getThreeDaysBefore() {
        return data == null ? null : data.sth;
    }

    public List<FriendsApply> getThreeDaysNearly() {
        return data == null ? null : data.stn;
    }
}
