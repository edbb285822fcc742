/*
 * Thin wrappers that pass a tag and message straight to android.util.Log at error and debug level.
 */
package com.lorravan.info.informationplatform.util;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
