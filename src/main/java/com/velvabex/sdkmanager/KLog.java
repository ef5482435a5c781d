/*
 * Wraps android.util.Log behind a global switch that stays off until enableLog(true) is called, so
 * every call is dropped by default. Each message is built with String.format and logged under a
 * tag made of a fixed prefix plus either the caller's tag or the simple class name of a passed
 * object.
 */
package com.velvabex.sdkmanager;

import android.util.Log;

import java.util.Locale;

public class KLog {
    private static final String TAG = "_[K]_";
    /**
     * The global switch, read at the start of every log call; it defaults to off.
     */
    private static boolean enabled = false;

    public static void enableLog(boolean en) {
        enabled = en;
    }

    public static boolean enaleLog() {
        return enabled;
    }

    private enum LogLevel {
        DEBUG,
        VERBOSE,
        WARN,
        ERROR
    }

    /**
     * The format is applied with Locale.CHINA. A stray '%' or mismatched arguments make
     * String.format throw, and that exception is printed instead of the message being logged.
     * Example: d("Proxy", "x:%d", 5) logs "x:5" at debug level under the tag "_[K]_Proxy".
     */
    private static void log(LogLevel level, String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        try {
            String msg = String.format(Locale.CHINA, format, args);
            switch (level) {
                case DEBUG:
                    Log.d(TAG + tag, msg);
                    break;
                case VERBOSE:
                    Log.v(TAG + tag, msg);
                    break;
                case WARN:
                    Log.w(TAG + tag, msg);
                    break;
                case ERROR:
                    Log.e(TAG + tag, msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String format, Object... args) {
        log(LogLevel.VERBOSE, tag, format, args);
    }

    /**
     * The Object overloads use the runtime class's simple name as the tag. A null object throws a
     * NullPointerException before the enabled check is reached.
     */
    public static void v(Object obj, String format, Object... args) {
        log(LogLevel.VERBOSE, obj.getClass().getSimpleName(), format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(LogLevel.WARN, tag, format, args);
    }

    public static void w(Object obj, String format, Object... args) {
        log(LogLevel.WARN, obj.getClass().getSimpleName(), format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(LogLevel.ERROR, tag, format, args);
    }

    public static void e(Object obj, String format, Object... args) {
        log(LogLevel.ERROR, obj.getClass().getSimpleName(), format, args);
    }

    public static void d(String tag, String format, Object... args) {
        log(LogLevel.DEBUG, tag, format, args);
    }

    public static void d(Object obj, String format, Object... args) {
        log(LogLevel.DEBUG, obj.getClass().getSimpleName(), format, args);
    }
}
