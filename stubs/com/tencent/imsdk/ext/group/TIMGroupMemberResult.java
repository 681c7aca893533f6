// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): the outcome for one user of an invite or removal.
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    public static final long FAIL = 0;
    public static final long SUCCESS = 1;
    public static final long ALREADY_MEMBER = 2;

    private final String user;
    private final long result;

    public TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    /** FAIL, SUCCESS or ALREADY_MEMBER. */
    public long getResult() {
        return result;
    }
}
