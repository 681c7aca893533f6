/*
 * Pairs sponsor_gold and task_gold, both strings, with a Content object whose sponsor list holds
 * strings. Each value is reached through a plain getter and setter.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class SponsorSignData implements Serializable {

    private Content comment;
    private String sponsor_gold;

    public String getTask_gold() {
        return task_gold;
    }

    public void setTask_gold(String task_gold) {
        this.task_gold = task_gold;
    }

    private String task_gold;

    public Content getComment() {
        return comment;
    }

    public void setComment(Content comment) {
        this.comment = comment;
    }

    public String getSponsor_gold() {
        return sponsor_gold;
    }

    public void setSponsor_gold(String sponsor_gold) {
        this.sponsor_gold = sponsor_gold;
    }

    /**
     * Content is an inner class, not a static one, so each instance keeps a hidden reference to
     * its enclosing SponsorSignData, and Java serialization of a Content also writes that outer
     * object.
     */
    public class Content implements Serializable{
        /**
         * Package-private, so code in this package can read it directly as well as through
         * getSponsor.
         */
        List<String> sponsor;

        public void setSponsor(List<String> sponsor) {
            this.sponsor = sponsor;
        }

        public List<String> getSponsor() {
            return sponsor;
        }
    }
}
