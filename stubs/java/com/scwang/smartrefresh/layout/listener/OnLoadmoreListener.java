// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): called when the user pulls
// the end of the content up past the footer and lets go.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
