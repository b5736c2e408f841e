/*
 * Static helpers that return the Android build's version string, model and brand, plus the
 * telephony device id, which is null when there is no telephony service.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    //系统版本
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
    //手机型号
    public static String getModel(){
        return Build.MODEL;
    }
    //手机品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId(Context context){
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm!=null){
            // The caller must hold the phone-state permission for this call.
            return tm.getDeviceId();
        }
        return null;
    }
}
