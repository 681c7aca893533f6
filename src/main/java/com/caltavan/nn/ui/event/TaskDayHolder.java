/*
 * Holds a TaskDayResponse; the no-argument constructor leaves it null, so getTask can return null.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.response.TaskDayResponse;

public class TaskDayHolder {

    private TaskDayResponse task;

    public TaskDayHolder(TaskDayResponse response) {
        task = response;
    }

    public TaskDayHolder() {

    }

    public TaskDayResponse getTask() {
        return task;
    }
}
