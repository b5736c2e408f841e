// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): called when the user pulls
// the content down past the header and lets go (or on autoRefresh).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
