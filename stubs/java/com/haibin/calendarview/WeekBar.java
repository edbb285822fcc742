// Stand-in for com.haibin.calendarview.WeekBar (CalendarView): the row of weekday names above the month grid.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A horizontal row; subclasses inflate their own day labels into it. CalendarView fills its
 * own bar with the labels 日 一 二 三 四 五 六.
 */
public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
