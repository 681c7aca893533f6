/*
 * Response holding a single ScheduleCategory as data, exposed through getData and setData
 * accessors.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ScheduleCategory;

public class ScheduleCategoryResponse extends Response {

    private ScheduleCategory data;

    public ScheduleCategory getData() {
        return data;
    }

    public void setData(ScheduleCategory data) {
        this.data = data;
    }
}
