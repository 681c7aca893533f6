package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ClubSchedule;

import java.util.List;

/**
 * 一个月的活动; date is the month they belong to
 */
public class ScheduleResponses extends Response {

    private List<ClubSchedule> data;

    private String date;

    public String getDate() {
        return date;
    }
    @Override
    public List<ClubSchedule> getData() {
        return data;
    }
}
