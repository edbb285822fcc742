/*
 * Supplies a custom weekday header for the calendar view by inflating my_week_bar straight into
 * this bar when constructed.
 */
package com.lorravan.info.informationplatform.calender;

import android.content.Context;
import android.view.LayoutInflater;

import com.haibin.calendarview.WeekBar;
import com.lorravan.info.informationplatform.R;

public class MyWeekBar extends WeekBar {

    public MyWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_week_bar, this, true);
    }
}
