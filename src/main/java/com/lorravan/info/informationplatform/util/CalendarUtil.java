/*
 * Writes an event into the device calendar through the CalendarContract provider, and opens the
 * calendar app. addCalendar first finds a calendar id: it takes the first calendar row, and if
 * there is none it inserts a local calendar account and queries again. If that still finds
 * nothing, the event is dropped without any error.
 */
package com.lorravan.info.informationplatform.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 把活动写入系统日历
 */

public class CalendarUtil {
    private static final String ACCOUNT_NAME = "informationplatform";
    private static final String CALENDAR_NAME = "活动";

    /**
     * 添加日历事件，时间为毫秒
     */
    public static void addCalendar(Activity activity, String title, String description, long beginTime, long endTime, String location) {
        // A negative id means no calendar could be found or created, so nothing is inserted.
        long calendarId = getCalendarId(activity);
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.DTSTART, beginTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        // The provider expects a time zone for timed events, so the device default is stored;
        // beginTime and endTime are epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /**
     * 打开系统日历
     */
    public static void jumpCalendar(Activity activity) {
        // Builds the calendar's time/<millis> URI with the current time, so the calendar view
        // opens at now.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        activity.startActivity(intent);
    }

    /**
     * 取第一个日历账户，没有则新建一个本地账户后再取
     */
    private static long getCalendarId(Activity activity) {
        long id = queryCalendarId(activity);
        if (id < 0) {
            addCalendarAccount(activity);
            id = queryCalendarId(activity);
        }
        return id;
    }

    private static long queryCalendarId(Activity activity) {
        // No selection or sort order is given, so the first row is whatever the provider returns
        // first, which may be a calendar of another account.
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // -1 stands for no calendar or no cursor; the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static void addCalendarAccount(Activity activity) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The calendar is inserted through the sync-adapter form of the URI, naming the same local
        // account as the values, because the provider accepts new calendars only from a sync
        // adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        activity.getContentResolver().insert(uri, value);
    }
}
