/*
 * Response whose getData returns one InterestPermission record of per-action flags.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestPermission;

public class InterestPermissonResponse extends Response {
    private InterestPermission data;

    @Override
    public InterestPermission getData() {
        return data;
    }
}
