/*
 * Response carrying a list of Interest plus a separate recommend list and an is_init flag;
 * is_init() turns the flag into a boolean.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Interest;

import java.util.List;

public class InterestsResponse extends Response {
    private List<Interest> data;
    private int is_init;
    private List<Interest> recommend;

    @Override
    public List<Interest> getData() {
        return data;
    }

    public List<Interest> getRecommend() {
        return recommend;
    }

    public void setData(List<Interest> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InterestResponse [data=" + data + "]";
    }

    public int getIs_init() {
        return is_init;
    }

    public void setIs_init(int is_init) {
        this.is_init = is_init;
    }

    /**
     * True only when is_init equals 1; 0 or any other value gives false.
     */
    public boolean is_init(){
        return is_init == 1;
    }
}
