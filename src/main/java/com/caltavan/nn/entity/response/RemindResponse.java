/*
 * Response holding a single Remind as data, read through getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Remind;

public class RemindResponse extends Response {

    private Remind data;

    public Remind getData() {
        return data;
    }
}
