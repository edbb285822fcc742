/*
 * Formats a timestamp as a relative Chinese label by comparing local calendar days with now.
 * getDayString counts whole days since the epoch after adding the zone's raw offset, and
 * getStringTime picks a label from that day difference and the year.
 */
package com.lorravan.info.informationplatform.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeSchemeUtil {

    /**
     * 输入的是时间戳   返回的是一个字符串类型时间
     *
     * @param time
     * @return
     */
    public static String getStringTime(long time) {
        String stime = "";
        int dayString = getDayString(time);
        long currentTime = System.currentTimeMillis();
        String yearThen = DateUtil.longToString(time, "yyyy");
        String yearNow = DateUtil.longToString(currentTime, "yyyy");
        boolean isThisy = TextUtils.equals(yearNow, yearThen);//是否是今年
        // Day checks run before year checks, so a message from the last day of a year seen on the
        // first day of the next still reads 昨天; a later day this year matches no branch and
        // returns the empty string.
        if (dayString == -2) {
            stime = "前天";
        } else if (dayString == -1) {
            stime = "昨天";
        } else if (dayString == 0) {
            String timeNow = DateUtil.longToString(currentTime, "HH:mm");
            String timeString = DateUtil.longToString(time, "HH:mm");
            String[] timeNows = timeNow.split(":");
            String[] timeStrings = timeString.split(":");
            if (!TextUtils.equals(timeNows[0], timeStrings[0])) {
                // Subtracts hour fields only: 14:05 now and 09:50 then gives 5小时前 though 4h15m
                // passed; the same hour gives 1小时内.
                int hours = (Integer.valueOf(timeNows[0]) - Integer.valueOf(timeStrings[0]));
                stime = hours + "小时前";
            } else {
                stime = "1小时内 ";
            }
        } else if (dayString < -2 && isThisy) {
            stime = DateUtil.longToString(time, "MM-dd");
        } else if (!isThisy) {
            stime = DateUtil.longToString(time, "yyyy-MM-dd");
        }
        return stime;
    }

    /**
     * @param sendtime
     * @return int
     * 通过发送时间获取与当前时间的差值
     */
    public static int getDayString(long sendtime) {

        // 获取TimeZone实例
        TimeZone timeZone = Calendar.getInstance().getTimeZone();

        // 获取时间偏移量
        int zoneOffset = timeZone.getRawOffset();

        // 获取当前时间
        long dayNow = (System.currentTimeMillis() + zoneOffset) / (24 * 3600 * 1000);

        // 获取发送时间差值
        long dayThen = (sendtime + zoneOffset) / (24 * 3600 * 1000);

        return (int) (dayThen - dayNow);
    }

}
