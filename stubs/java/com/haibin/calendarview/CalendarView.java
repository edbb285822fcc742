// Stand-in for com.haibin.calendarview.CalendarView (CalendarView): a month grid with a selected date and marked (scheme) dates.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Shows one month, weeks starting on Sunday, under a WeekBar. It opens on today's month with
 * today selected. Tapping a day selects it; scrollToNext/scrollToPre show the next/previous
 * month and select its first day. Every selection, and the starting one once a listener is set,
 * goes to the OnDateSelectedListener. Dates given to setSchemeDate are drawn filled (after
 * update()), the selected date ringed.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MARK_COLOR = Color.parseColor("#1a87f6");

    private final WeekBar mWeekBar;
    private final View mLine;
    private final LinearLayout mMonthLayout;
    private final TextView[] mDayViews = new TextView[42];
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShownYear;
    private int mShownMonth;
    private Calendar mSelected;
    private List<Calendar> mSchemes = new ArrayList<>();
    private OnDateSelectedListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mShownYear = mCurYear;
        mShownMonth = mCurMonth;
        mSelected = date(mCurYear, mCurMonth, mCurDay);

        mWeekBar = new WeekBar(context);
        for (String name : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#333333"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mWeekBar.addView(label, new LayoutParams(0, dp2px(40), 1));
        }
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLine = new View(context);
        mLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(mLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mMonthLayout = new LinearLayout(context);
        mMonthLayout.setOrientation(VERTICAL);
        addView(mMonthLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            mMonthLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));
            for (int weekDay = 0; weekDay < 7; weekDay++) {
                FrameLayout cell = new FrameLayout(context);
                TextView dayView = new TextView(context);
                dayView.setGravity(Gravity.CENTER);
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cell.addView(dayView, new FrameLayout.LayoutParams(dp2px(38), dp2px(38), Gravity.CENTER));
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                mDayViews[week * 7 + weekDay] = dayView;
            }
        }
        update();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    /** Colours of the month grid, the week bar and the line between them. */
    public void setBackground(int monthLayoutBackground, int weekBackground, int lineBg) {
        mMonthLayout.setBackgroundColor(monthLayoutBackground);
        mWeekBar.setBackgroundColor(weekBackground);
        mLine.setBackgroundColor(lineBg);
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    /**
     * Months change in this stub only through scrollToNext and scrollToPre, each of which also
     * selects the first day of the new month. The library's CalendarView also lets the user swipe
     * between months.
     */
    public void scrollToNext() {
        if (mShownMonth == 12) {
            showMonth(mShownYear + 1, 1);
        } else {
            showMonth(mShownYear, mShownMonth + 1);
        }
    }

    public void scrollToPre() {
        if (mShownMonth == 1) {
            showMonth(mShownYear - 1, 12);
        } else {
            showMonth(mShownYear, mShownMonth - 1);
        }
    }

    /** The dates to mark; shown after update(). */
    public void setSchemeDate(List<Calendar> schemes) {
        mSchemes = schemes;
    }

    /** Redraws the month shown. */
    public void update() {
        GregorianCalendar first = new GregorianCalendar(mShownYear, mShownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mDayViews.length; i++) {
            TextView dayView = mDayViews[i];
            final int day = i - offset + 1;
            if (day < 1 || day > days) {
                dayView.setText("");
                dayView.setBackgroundDrawable(null);
                dayView.setOnClickListener(null);
                dayView.setClickable(false);
                continue;
            }
            boolean scheme = isScheme(mShownYear, mShownMonth, day);
            boolean selected = same(mSelected, mShownYear, mShownMonth, day);
            boolean today = mShownYear == mCurYear && mShownMonth == mCurMonth && day == mCurDay;
            dayView.setText(String.valueOf(day));
            dayView.setTextColor(scheme ? Color.WHITE : today ? MARK_COLOR : Color.parseColor("#333333"));
            if (scheme || selected) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(scheme ? MARK_COLOR : Color.TRANSPARENT);
                if (selected) {
                    mark.setStroke(dp2px(2), scheme ? Color.parseColor("#0D5FB3") : MARK_COLOR);
                }
                dayView.setBackgroundDrawable(mark);
            } else {
                dayView.setBackgroundDrawable(null);
            }
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = date(mShownYear, mShownMonth, day);
                    update();
                    notifySelected();
                }
            });
        }
    }

    private void showMonth(int year, int month) {
        mShownYear = year;
        mShownMonth = month;
        mSelected = date(year, month, 1);
        update();
        notifySelected();
    }

    private void notifySelected() {
        if (mListener != null) {
            mListener.onDateSelected(date(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay()));
        }
    }

    private boolean isScheme(int year, int month, int day) {
        if (mSchemes == null) {
            return false;
        }
        for (Calendar scheme : mSchemes) {
            if (same(scheme, year, month, day)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Calendar calendar, int year, int month, int day) {
        return calendar != null && calendar.getYear() == year && calendar.getMonth() == month && calendar.getDay() == day;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
