/*
 * Response subclass that carries a list of Stake entries alongside a status string, an end_at
 * string and a User, each with its own getter and setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.User;

import java.util.List;

public class StakeListResponse extends Response {

    private List<Stake> data;

    /**
     * Stored as raw strings with no parsing here, so callers interpret status and end_at
     * themselves.
     */
    private String status;
    private String end_at;
    private User user;

    public void setStatus(String status) {
        this.status = status;
    }
    public String getEnd_at() {
        return end_at;
    }

    public String getStatus() {
        return status;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public User getUser() {
        return user;
    }

    /**
     * Returns only the stake list; the other fields come from their own getters.
     */
    @Override
    public List<Stake> getData() {
        return data;
    }

    public void setData(List<Stake> data) {
        this.data = data;
    }


}
