/*
 * Carries a ShareTask.State fixed at construction; the getter is named getType but returns that
 * state.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.share.ShareTask;

public class ShareHolder {

    ShareTask.State type;

    public ShareTask.State getType() {
        return type;
    }

    public ShareHolder(ShareTask.State state) {
        this.type = state;
    }
}
