/*
 * Pairs a ClubMatch with a DataOperation kind (insert, delete, update or query); both are fixed at
 * construction and exposed read-only.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.ClubMatch;

public class ClubMatchHolder {

    private ClubMatch match;
    private DataOperation kind;

    public DataOperation getKind() {
        return kind;
    }

    public ClubMatch getMatch() {
        return match;
    }

    public ClubMatchHolder(ClubMatch match, DataOperation kind) {
        this.match = match;
        this.kind = kind;
    }
}
