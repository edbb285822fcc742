/*
 * Formats epoch milliseconds with a given pattern, and whole seconds as a clock-style duration.
 */
package com.lorravan.info.informationplatform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */

public class DateUtil {

    /**
     * 毫秒时间戳按格式转成字符串，如 longToString(t, "yyyy-MM-dd HH:mm")
     */
    public static String longToString(long currentTime, String formatType) {
        // A new formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(formatType, Locale.getDefault()).format(new Date(currentTime));
    }

    /**
     * 秒数转成时长，不足一小时为"mm:ss"，否则"HH:mm:ss"
     */
    public static String change(int second) {
        // E.g. 3725 gives h=1, m=2, s=5 and "01:02:05"; 125 gives "02:05".
        int h = second / 3600;
        int m = second % 3600 / 60;
        int s = second % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
