package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.TransferJob;

/**
 * Posted on the EventBus when a transfer job changes; the type says how (for example 4 edited,
 * 5 published, 6 favourited, 7 unfavourited).
 */
public class JobUpdateEvent {
    private final int type;
    private final TransferJob job;

    public JobUpdateEvent(int type, TransferJob job) {
        this.type = type;
        this.job = job;
    }

    public int getType() {
        return type;
    }

    public TransferJob getJob() {
        return job;
    }
}
