// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): state of a join request (the stand-in lets applicants straight in, so it keeps none).
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyHandledStatus {
    NOT_HANDLED, HANDLED_BY_OTHER, HANDLED_BY_SELF
}
