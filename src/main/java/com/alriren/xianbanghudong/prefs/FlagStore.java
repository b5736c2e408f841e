package com.alriren.xianbanghudong.prefs;

/**
 * Four process-wide flags held only in memory; they all reset to false when the process restarts.
 */
public class FlagStore {

    private static boolean flagFirst;
    private static boolean flagSecond;
    private static boolean flagThird;
    private static boolean flagFourth;

    public static boolean getFlagFirst() {
        return flagFirst;
    }

    public static void setFlagFirst(boolean flagFirst) {
        FlagStore.flagFirst = flagFirst;
    }

    public static boolean getFlagThird() {
        return flagThird;
    }

    public static void setFlagThird(boolean flagThird) {
        FlagStore.flagThird = flagThird;
    }

    public static boolean getFlagFourth() {
        return flagFourth;
    }

    public static void setFlagFourth(boolean flagFourth) {
        FlagStore.flagFourth = flagFourth;
    }

    public static boolean getFlagSecond() {
        return flagSecond;
    }

    public static void setFlagSecond(boolean flagSecond) {
        FlagStore.flagSecond = flagSecond;
    }
}
