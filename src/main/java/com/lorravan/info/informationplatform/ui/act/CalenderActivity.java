/*
 * Shows a month calendar of the user's sign-ins, together with the total sign-in days and the
 * points total. initData seeds the viewed month from the calendar and wires the arrows to scroll
 * it. Each date selection updates the heading, stores the year and month and calls getSignList.
 * getSignList posts the month to the sign-list endpoint only when it differs from the last month
 * applied. It then fills the count and points views and marks each sign-in day on the calendar.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.SignListM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalenderActivity extends BaseActivity implements CalendarView.OnDateSelectedListener {
    private CalendarView calendarView;
    private TextView tv_date, tv_count, tv_jifen;
    private ImageView img_pre, img_next;
    private int mYear;
    private int mMonth;
    /**
     * The month whose response was last applied. Both start at 0, so the first request always goes
     * out, and they change only when a matching response arrives.
     */
    private int oldYear;
    private int oldMonth;
    private RequestCall requestCall;
    private LinearLayout lay_jifen;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_calender;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("签到");
        getLeftButton().setVisibility(View.VISIBLE);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderActivity.this.onBackPressed();
            }
        });
        getRightButton2().setVisibility(View.VISIBLE);
        getRightButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderActivity.this.finish();
            }
        });

        calendarView = (CalendarView) findViewById(R.id.calendarView);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_pre = (ImageView) findViewById(R.id.img_pre);
        img_next = (ImageView) findViewById(R.id.img_next);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setBackground(Color.parseColor("#F7F7F7"), Color.parseColor("#F7F7F7"), Color.parseColor("#F7F7F7"));
        tv_count = (TextView) findViewById(R.id.tv_count);//累计签到多少天

        lay_jifen = (LinearLayout) findViewById(R.id.lay_jifen);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);

    }

    private void getSignList() {
        // only reload when the displayed month changed
        if (oldMonth != mMonth || oldYear != mYear) {
            JSONObject jo = new JSONObject();
            // The month is not zero-padded, so month 3 is sent as "<year>-3", not "<year>-03".
            jo.put("month", mYear + "-" + mMonth);
            // The requested month is captured so that a late response, arriving after the user has
            // moved to another month, is dropped in handleResult.
            final int reqYear = mYear;
            final int reqMonth = mMonth;
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SIGN_LIST, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String s, String hint) {
                    if (hasResult && reqYear == mYear && reqMonth == mMonth) {
                        SignListM signListM = JSONObject.parseObject(s, SignListM.class);
                        if (signListM != null) {
                            int sign_count = signListM.getSign_count();
                            String sign_score = signListM.getSign_score();
                            tv_count.setText("您已累计签到" + sign_count + "天");
                            tv_jifen.setText(sign_score + "");
                            // This listener is set only when a response is applied, so tapping the
                            // points row does nothing until the first one arrives.
                            lay_jifen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CalenderActivity.this,JiFenJiLuActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // The month is marked as loaded only here. A failed request, which
                            // handleCodeError ignores, or a dropped one therefore lets the next
                            // selection of that month request it again.
                            oldYear = mYear;
                            oldMonth = mMonth;
                            List<Calendar> schemes = new ArrayList<>();
                            // When the list is empty, setSchemeDate and update are skipped and the
                            // marks already on the calendar are left as they are.
                            if (signListM.getSign_list().size() > 0) {
                                for (int i = 0; i < signListM.getSign_list().size(); i++) {
                                    String created_at = signListM.getSign_list().get(i).getCreated_at();
                                    // Only the year, month and day are taken from created_at.
                                    // MONTH gets 1 added because java.util.Calendar counts months
                                    // from 0. An entry that fails to parse is logged and skipped,
                                    // and the rest are still marked.
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                    Date date = null;
                                    try {
                                        date = format.parse(created_at);
                                        GregorianCalendar gc = new GregorianCalendar();
                                        gc.setTime(date);
                                        int year = gc.get(java.util.Calendar.YEAR);
                                        int month = gc.get(java.util.Calendar.MONTH) + 1;
                                        int day = gc.get(java.util.Calendar.DATE);
                                        schemes.add(getSchemeCalendar(year, month, day));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                calendarView.setSchemeDate(schemes);
                                calendarView.update();
                            }
                        }
                    }
                }

                @Override
                public void handleCodeError(int code, String msg) {

                }
            });
        }
    }

    @Override
    protected void initData() {
        // Seeds the viewed month from the calendar's current date. The arrows only scroll the
        // calendar; loading happens in onDateSelected.
        mYear = calendarView.getCurYear();
        mMonth = calendarView.getCurMonth();
        tv_date.setText(mYear + "年" + mMonth + "月");

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        img_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
    }

    /**
     * Refreshes the heading and stores the selected month before calling getSignList, which
     * compares it with oldYear/oldMonth to decide whether to load.
     */
    @Override
    public void onDateSelected(Calendar calendar) {
        tv_date.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        mYear = calendar.getYear();
        mMonth = calendar.getMonth();
        getSignList();
    }

    /**
     * Builds a bare cell for a year, a 1-based month and a day; setSchemeDate uses a list of these
     * cells to mark sign-in days.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

}
