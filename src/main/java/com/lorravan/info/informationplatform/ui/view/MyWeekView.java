/*
 * Calendar week header that inflates the my_week_bar layout and attaches it as its own child when
 * constructed.
 */
package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.haibin.calendarview.WeekBar;
import com.lorravan.info.informationplatform.R;

public class MyWeekView extends WeekBar {
    public MyWeekView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_week_bar, this, true);
    }

}
