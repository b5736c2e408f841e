// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): the layout as handed to
// listeners and to the default header/footer creators.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
