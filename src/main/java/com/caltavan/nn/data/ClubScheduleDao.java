/*
 * Stores club schedules by integer id: fetch one, save, delete one, or clear all.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.ClubSchedule;

public interface ClubScheduleDao {
    ClubSchedule getSchedule(int id);
    void clearSchedules();
    void saveSchedule(ClubSchedule clubSchedule);
    void deleteSchedule(int id);
}
