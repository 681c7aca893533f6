/*
 * List form of the schedule category response: data is a list of ScheduleCategory entries, with a
 * getter and a setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ScheduleCategory;

import java.util.List;

public class ScheduleCategoryResponses extends Response {

    private List<ScheduleCategory> data;

    public List<ScheduleCategory> getData() {
        return data;
    }

    public void setData(List<ScheduleCategory> data) {
        this.data = data;
    }
}
