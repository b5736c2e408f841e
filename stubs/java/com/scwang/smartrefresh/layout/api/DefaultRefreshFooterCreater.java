// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): builds the footer every
// SmartRefreshLayout uses (installed by SmartRefreshLayout.setDefaultRefreshFooterCreater).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshFooterCreater {

    @NonNull
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
