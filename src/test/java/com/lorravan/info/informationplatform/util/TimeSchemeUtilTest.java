/*
 * Checks TimeSchemeUtil.getStringTime against the current clock with the zone pinned to
 * Asia/Shanghai. Times under an hour old get the within-an-hour label, trailing space included,
 * and earlier today gives hours ago; next come yesterday and the day before, and older times get a
 * date whose pattern depends on the year. Expected values are built from the same clock and from
 * DateUtil.
 */
package com.lorravan.info.informationplatform.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The relative labels lists show for post times. */
@RunWith(RobolectricTestRunner.class)
public class TimeSchemeUtilTest {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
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
    public void recentTimesGetWords() {
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        // Local midnight today gets an hours-ago label equal to the current hour, except at hour
        // 0, where midnight is under an hour back. One hour before it is 23:00 yesterday, and a
        // day and an hour before is 23:00 the day before.
        int hour = midnight.get(Calendar.HOUR_OF_DAY);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();

        assertEquals("1小时内 ", TimeSchemeUtil.getStringTime(now));
        assertEquals(hour == 0 ? "1小时内 " : hour + "小时前", TimeSchemeUtil.getStringTime(today));
        assertEquals("昨天", TimeSchemeUtil.getStringTime(today - HOUR));
        assertEquals("前天", TimeSchemeUtil.getStringTime(today - DAY - HOUR));
    }

    @Test
    public void olderTimesGetDates() {
        long now = System.currentTimeMillis();
        long threeDaysAgo = now - 3 * DAY;
        // In early January three days back can fall in the previous year, so the expected pattern
        // switches between MM-dd and yyyy-MM-dd; 400 days back is always another year.
        boolean sameYear = DateUtil.longToString(now, "yyyy").equals(DateUtil.longToString(threeDaysAgo, "yyyy"));
        assertEquals(DateUtil.longToString(threeDaysAgo, sameYear ? "MM-dd" : "yyyy-MM-dd"),
                TimeSchemeUtil.getStringTime(threeDaysAgo));

        long lastYear = now - 400 * DAY;
        assertEquals(DateUtil.longToString(lastYear, "yyyy-MM-dd"), TimeSchemeUtil.getStringTime(lastYear));
    }
}
