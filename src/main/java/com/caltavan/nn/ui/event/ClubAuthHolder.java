/*
 * Bundles a ClubAuth with an int type, both fixed at construction; TYPE_ONE and TYPE_TWO are the
 * type values declared here, though the constructor accepts any int.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.ClubAuth;

public class ClubAuthHolder {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public int getType() {
        return type;
    }

    private int type;

    public ClubAuth getAuth() {
        return auth;
    }

    private ClubAuth auth;

    public ClubAuthHolder(ClubAuth auth, int type) {
        this.type = type;
        this.auth = auth;
    }
}
