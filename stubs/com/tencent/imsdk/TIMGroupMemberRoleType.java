// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): member roles.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Owner, Admin, Normal, NotMember
}
