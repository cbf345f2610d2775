/*
 * Static helpers that pass each tag and message unchanged to android.util.Log at info, debug or
 * error level.
 */
package com.veldenor.wangyi.base.util.log;

import android.util.Log;

/**
 * 日志：writes to the Android log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
