/*
 * Converts dp to pixels by scaling with the display density and rounding half up.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
