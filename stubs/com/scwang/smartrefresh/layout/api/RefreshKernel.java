// Stand-in for SmartRefreshLayout 1.0: the layout as given to a header or footer when it is set up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
