// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): refresh and load-more
// listener in one.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
