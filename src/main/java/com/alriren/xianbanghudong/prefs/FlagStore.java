/*
 * Process-wide boolean flags kept in static fields, which one screen sets and another reads to ask
 * for a tab switch or a refresh. They are not persisted, so all reset to false when the process
 * restarts.
 */
package com.alriren.xianbanghudong.prefs;

public class FlagStore {

    /**
     * Static and unsynchronised, so readers on the main thread see whatever value was last set. A
     * flag keeps its value until someone clears it.
     */
    private static boolean openHomeTab;
    private static boolean openMessageTab;
    private static boolean refreshMessageCount;
    private static boolean refreshUser;

    public static boolean getOpenHomeTab() {
        return openHomeTab;
    }

    public static void setOpenHomeTab(boolean openHomeTab) {
        FlagStore.openHomeTab = openHomeTab;
    }

    public static boolean getRefreshMessageCount() {
        return refreshMessageCount;
    }

    public static void setRefreshMessageCount(boolean refreshMessageCount) {
        FlagStore.refreshMessageCount = refreshMessageCount;
    }

    public static boolean getRefreshUser() {
        return refreshUser;
    }

    public static void setRefreshUser(boolean refreshUser) {
        FlagStore.refreshUser = refreshUser;
    }

    public static boolean getOpenMessageTab() {
        return openMessageTab;
    }

    public static void setOpenMessageTab(boolean openMessageTab) {
        FlagStore.openMessageTab = openMessageTab;
    }
}
