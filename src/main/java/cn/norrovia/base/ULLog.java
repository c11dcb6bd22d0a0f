/*
 * Thin wrapper that passes tag and message straight to android.util.Log at info, warning or error
 * level, so all framework logging goes through one place.
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * The framework's log, written to android.util.Log.
 */
public class ULLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
