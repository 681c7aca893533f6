/*
 * Response subclass that carries one TaskDate payload, set through setData and read through the
 * covariant getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TaskDate;

public class TaskResponse extends Response {

    private TaskDate data;

    @Override
    public TaskDate getData() {
        return data;
    }

    public void setData(TaskDate data) {
        this.data = data;
    }
}
