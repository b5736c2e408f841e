/*
 * Static helpers that locate a logging call's origin on the stack, read the SDK level and check
 * for a connected active network.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 系统工具类
 */
public class SystemUtils {
    public static StackTraceElement getCallerStackElement() {
        // On Android, index 4 is the caller of the method that called this one, for example the
        // code that called Logger.e.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * Determine SDK Version of the target device.
     *
     * @return SDK version
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // SDK is the API level as text; a non-numeric value leaves 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // Do nothing
        }
        return sdkVersion;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnected();
    }
}
