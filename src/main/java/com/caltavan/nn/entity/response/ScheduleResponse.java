/*
 * Response subclass that carries one ClubSchedule as its payload, returned through a covariant
 * getData override.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubSchedule;

public class ScheduleResponse extends Response{

    private ClubSchedule data;


    @Override
    public ClubSchedule getData() {
        return data;
    }

    public void setData(ClubSchedule data) {
        this.data = data;
    }
}
