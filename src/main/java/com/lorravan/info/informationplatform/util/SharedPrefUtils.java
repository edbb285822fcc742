/*
 * Reads and writes typed values in one private preferences file named "config". Every write calls
 * commit, which blocks until the change is saved, so a read right after a put sees the new value.
 * clear removes every key in that file at once.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类：应用的所有本地设置都存在同一个文件里
 */

public class SharedPrefUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit returns whether the save succeeded, and that result is ignored here and in the
        // other writers.
        getSp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().commit();
    }
}
