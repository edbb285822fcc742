// Stand-in for cn.qqtheme.framework.util.LogUtils (AndroidPicker): logs an error to logcat.
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidPicker";

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }
}
