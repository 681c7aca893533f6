/*
 * Pairs an SDK group pendency item with a handled status that starts as the item's own status and
 * can then be changed locally without touching the item. The constructor needs a non-null item.
 */
package com.caltavan.nn.im.message;

import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

public class GroupPendencyWrapper {
    private TIMGroupPendencyHandledStatus handledStatus;
    private TIMGroupPendencyItem groupPendencyItem;

    public GroupPendencyWrapper(TIMGroupPendencyItem groupPendencyItem) {
        this.groupPendencyItem = groupPendencyItem;
        handledStatus = groupPendencyItem.getHandledStatus();
    }

    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handledStatus;
    }

    public void setHandledStatus(TIMGroupPendencyHandledStatus handledStatus) {
        this.handledStatus = handledStatus;
    }

    public TIMGroupPendencyItem getPendencyItem() {
        return groupPendencyItem;
    }

    /**
     * Replacing the item keeps the stored status, which is not reread from the new item.
     */
    public void setPendencyItem(TIMGroupPendencyItem item) {
        groupPendencyItem = item;
    }
}
