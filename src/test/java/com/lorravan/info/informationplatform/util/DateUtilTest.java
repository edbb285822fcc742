/*
 * Pins the default time zone to Asia/Shanghai around each test and restores the old one after, so
 * formatting absolute milliseconds gives fixed strings. change() turns a count of seconds into a
 * clock-style duration.
 */
package com.lorravan.info.informationplatform.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Times from the backend are milliseconds; radio lengths are seconds. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void millisecondsFormatInTheGivenPattern() {
        long t = 1709604720000L; // 2024-03-05 10:12 in Shanghai
        assertEquals("2024-03-05 10:12", DateUtil.longToString(t, "yyyy-MM-dd HH:mm"));
        assertEquals("2024年03月05日 10:12", DateUtil.longToString(t, "yyyy年MM月dd日 HH:mm"));
        assertEquals("03/05", DateUtil.longToString(t, "MM/dd"));
        assertEquals("2024.03.05", DateUtil.longToString(t, "yyyy.MM.dd"));
        // 330000 ms is 5 min 30 s; Shanghai's offset is whole hours, so minutes and seconds come
        // out as in UTC.
        assertEquals("05:30", DateUtil.longToString(330000L, "mm:ss"));
    }

    @Test
    public void secondsBecomeADuration() {
        // Hours appear only from 3600 seconds: 3599 gives 59:59, while 3605 is 1 hour and 5
        // seconds, giving 01:00:05.
        assertEquals("00:00", DateUtil.change(0));
        assertEquals("03:25", DateUtil.change(205));
        assertEquals("59:59", DateUtil.change(3599));
        assertEquals("01:00:05", DateUtil.change(3605));
    }
}
