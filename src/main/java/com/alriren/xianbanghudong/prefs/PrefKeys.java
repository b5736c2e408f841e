/*
 * Names of the SharedPreferences files; UserCache stores all its entries under appPrefName.
 */
package com.alriren.xianbanghudong.prefs;

public class PrefKeys {


    /**
     * The fields are public and not final, so assigning a new value points any later reads and
     * writes at a different file.
     */
    public static String qrCodePrefName = "sharepreferenceqrcode";

    public static String locationPrefName = "sharepreferencelocation";

    public static String appPrefName = "XBHDSharedPreference";

    public static String imageInfoPrefName = "sharePreferenceImageInfo";

}
