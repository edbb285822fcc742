/*
 * Builds three rows in code: a month header with previous and next arrows, the weekday names from
 * Sunday, and seven day cells. weekStart holds the Sunday, at midnight, of the week shown. Each
 * arrow moves weekStart by seven days and calls showWeek. showWeek relabels and recolours the
 * cells, and reports the month only when it differs from the last one shown. A cell's click date
 * is computed from weekStart when clicked, so it follows every later week change.
 */
package com.lorravan.info.informationplatform.weekcalender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 周日历：一行显示一周（周日到周六），左右箭头切换上一周/下一周。
 * 点击日期回调"yyyy-MM-dd"；显示的月份变化时回调年、月（"yyyy"、"MM"）；
 * setSelectDates传入的日期（"yyyy-MM-dd"）标记为已签到。
 */
public class WeekCalendar extends LinearLayout {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_TODAY = Color.parseColor("#F4511E");
    private static final int COLOR_MARK = Color.parseColor("#FF9800");

    /**
     * The text this format produces is compared with today's date and with the strings given to
     * setSelectDates, so those must use the same "yyyy-MM-dd" form.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final Calendar weekStart = Calendar.getInstance();
    private final TextView[] dayViews = new TextView[7];
    private TextView tvMonth;
    private List<String> selectDates = new ArrayList<>();
    /**
     * Year and month as "yyyyMM", last shown. It is null until the first showWeek, so the first
     * call always counts as a change.
     */
    private String shownMonth;

    private OnDateClickListener onDateClickListener;
    private OnCurrentMonthDateListener onCurrentMonthDateListener;

    public interface OnDateClickListener {
        void onDateClick(String time);
    }

    public interface OnCurrentMonthDateListener {
        void onCallbackMonthDate(String year, String month);
    }

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        // Moves back to the Sunday of the current week. On a Wednesday (DAY_OF_WEEK 4) it adds 1-4
        // = -3 days, and on a Sunday it adds 0.
        weekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        // The views must exist before showWeek, which writes into dayViews and tvMonth.
        initViews(context);
        showWeek();
    }

    private void initViews(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = newCell(context, "<");
        tvMonth = newCell(context, "");
        tvMonth.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = newCell(context, ">");
        header.addView(prev, new LayoutParams(dp(48), dp(40)));
        header.addView(tvMonth, new LayoutParams(0, dp(40), 1));
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DAY_OF_MONTH, -7);
                showWeek();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DAY_OF_MONTH, 7);
                showWeek();
            }
        });

        LinearLayout names = new LinearLayout(context);
        names.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView tv = newCell(context, name);
            tv.setTextColor(Color.parseColor("#999999"));
            names.addView(tv, new LayoutParams(0, dp(30), 1));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout days = new LinearLayout(context);
        days.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            // Each listener keeps its own column, and dateAt reads weekStart at click time. A
            // click after paging reports the date now shown in that column.
            final int index = i;
            dayViews[i] = newCell(context, "");
            dayViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(dateAt(index));
                    }
                }
            });
            LayoutParams lp = new LayoutParams(0, dp(36), 1);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            days.addView(dayViews[i], lp);
        }
        addView(days, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newCell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(COLOR_TEXT);
        tv.setText(text);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to nearest. At density 2.75, 48 dp gives 132 + 0.5 =
        // 132.5, which truncates to 132.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private String dateAt(int index) {
        // Works on a clone so that adding days never moves weekStart itself.
        Calendar day = (Calendar) weekStart.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        return dateFormat.format(day.getTime());
    }

    private void showWeek() {
        String today = dateFormat.format(Calendar.getInstance().getTime());
        for (int i = 0; i < 7; i++) {
            String date = dateAt(i);
            TextView tv = dayViews[i];
            // Takes the day digits of "yyyy-MM-dd" and parses them, so "05" shows as "5".
            tv.setText(String.valueOf(Integer.parseInt(date.substring(8, 10))));
            // A marked date takes the orange background with white text even when it is today. The
            // today colour applies only to unmarked cells.
            if (selectDates.contains(date)) {
                tv.setBackgroundColor(COLOR_MARK);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(date.equals(today) ? COLOR_TODAY : COLOR_TEXT);
            }
        }
        // Year and month come from the Sunday. A week that starts on a month's last days and ends
        // in the next month shows and reports the earlier month.
        String year = String.format(Locale.US, "%04d", weekStart.get(Calendar.YEAR));
        String month = String.format(Locale.US, "%02d", weekStart.get(Calendar.MONTH) + 1);
        tvMonth.setText(year + "年" + month + "月");
        // Moving within one month reports nothing. Crossing into a new month reports once per
        // change. At construction no listener is set yet, but shownMonth is still stored.
        if (!(year + month).equals(shownMonth)) {
            shownMonth = year + month;
            notifyMonth();
        }
    }

    private void notifyMonth() {
        if (onCurrentMonthDateListener != null) {
            // Splits "yyyyMM" into its first four characters and its last two.
            onCurrentMonthDateListener.onCallbackMonthDate(shownMonth.substring(0, 4), shownMonth.substring(4));
        }
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    /**
     * 设置后立即回调当前显示的月份，之后每次切换到另一个月再回调
     */
    public void setOnCurrentMonthDateListener(OnCurrentMonthDateListener listener) {
        this.onCurrentMonthDateListener = listener;
        // Reports the month already shown at once, because the first showWeek ran before any
        // listener was set.
        notifyMonth();
    }

    /**
     * 标记已签到的日期（"yyyy-MM-dd"），替换之前的标记
     */
    public void setSelectDates(List<String> dates) {
        // Keeps the given list itself, without copying it, and must not be null because showWeek
        // calls contains on it. Matching is by exact string, so the day and month need leading
        // zeros.
        this.selectDates = dates;
        showWeek();
    }
}
