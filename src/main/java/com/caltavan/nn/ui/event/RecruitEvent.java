package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.TransferRecruit;

/**
 * Posted on the EventBus when a recruitment notice changes; the type says how (3 deleted,
 * 4 updated, 5 created, 6 favourited, 7 unfavourited).
 */
public class RecruitEvent {
    private final int type;
    private final TransferRecruit recruit;

    public RecruitEvent(int type, TransferRecruit recruit) {
        this.type = type;
        this.recruit = recruit;
    }

    public int getType() {
        return type;
    }

    public TransferRecruit getRecruit() {
        return recruit;
    }
}
