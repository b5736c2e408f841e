// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): the states a
// SmartRefreshLayout passes to its header and footer.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
