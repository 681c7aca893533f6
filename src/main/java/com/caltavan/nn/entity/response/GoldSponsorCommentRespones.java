/*
 * Response whose data wraps a Post comment and a task_gold string; getData and getTaskGold unwrap
 * them, each returning null when data is absent.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Post;

public class GoldSponsorCommentRespones extends Response {

    public void setData(SponsorComment data) {
        this.data = data;
    }

    @Override
    public Post getData() {
        return data==null?null:data.comment;
    }

    /**
     * Overrides the base getTaskGold, so the top-level task_gold field of Response is ignored for
     * this type.
     */
    @Override
    public String getTaskGold() {
        return data==null?null:data.task_gold;
    }

    class SponsorComment {
        Post comment;
        String task_gold;
    }

    private SponsorComment data;
}
