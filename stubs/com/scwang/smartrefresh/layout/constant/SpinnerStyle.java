// Stand-in for SmartRefreshLayout 1.0: how a header or footer moves while pulled (the stand-in translates every style).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
