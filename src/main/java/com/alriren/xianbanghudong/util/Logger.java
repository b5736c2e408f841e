/*
 * Writes error-level messages to a pluggable writer or to Android's log. Each message is tagged
 * with the calling class, method and line taken from the stack. e is gated only by logEnabled.
 */
package com.alriren.xianbanghudong.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * logger工具类
 */

public class Logger {
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean debugEnabled = true;

    public static interface LogWriter {
        public void println(String tag, String msg);
    }

    /**
     * When set, this writer replaces Log.e as the destination of every e call.
     */
    public static Logger.LogWriter logWriter;
    public static String tagPrefix = "";
    public static boolean traceEnabled = true;

    public static boolean logEnabled = true; // overall switch

    private static String formatLocation(StackTraceElement caller) {
        String className = caller.getClassName();
        String callerClazzName = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }
        return tag;
    }

    public static void e(String msg) {
        if (!logEnabled) {
            return;
        }
        // The stack depth is fixed, so e must be called directly by the code being located; any
        // wrapper around it would be tagged instead.
        StackTraceElement caller = SystemUtils.getCallerStackElement();
        String tag = formatLocation(caller);
        if (logWriter != null) {
            logWriter.println(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
