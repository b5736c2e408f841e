// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): builds the header every
// SmartRefreshLayout uses (installed by SmartRefreshLayout.setDefaultRefreshHeaderCreater).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreater {

    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
