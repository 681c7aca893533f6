// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): kinds of group tips.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
