/*
 * Response subclass, parameterised with TransferJob, that carries a list of jobs in its own data
 * field.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TransferJob;

import java.util.List;

public class TransferJobsResponse extends Response<TransferJob> {

    private List<TransferJob> data;

    @Override
    public List<TransferJob> getData() {
        return data;
    }

    public void setData(List<TransferJob> data) {
        this.data = data;
    }

    /**
     * Only narrows the return type; the list comes from the base class, not from this class's data
     * field.
     */
    @Override
    public List<TransferJob> getDatas() {
        return super.getDatas();
    }
}
