/*
 * Lets the user enter a live-stream title and pick a start time through a date picker followed by
 * a time picker, then posts both to the create endpoint. The chosen time is kept as epoch
 * milliseconds in startTime, which setStartTime also shows formatted in the time label. createLive
 * refuses to send while the title is empty or startTime is still 0. A reply with code 0 shows a
 * toast and closes the screen; other codes show the server's message when there is one.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Calendar;

/**
 * 创建直播间：标题和开播时间，创建后回到我的直播列表
 */
public class CreateLiveActivity extends BaseActivity {
    private EditText et_title_create_live;
    private TextView tv_time_create_live;
    private Button btn_ok_create_live;
    /**
     * Chosen start time in milliseconds; 0 until both pickers have been answered.
     */
    private long startTime = 0;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_create_live;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("创建直播");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_title_create_live = (EditText) findViewById(R.id.et_title_create_live);
        tv_time_create_live = (TextView) findViewById(R.id.tv_time_create_live);
        btn_ok_create_live = (Button) findViewById(R.id.btn_ok_create_live);
        tv_time_create_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
        btn_ok_create_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLive();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * One Calendar, starting at the current moment, is shared by both dialogs. The date chosen
     * first therefore survives into the time step, and the time picker opens at the current hour
     * and minute.
     */
    private void chooseTime() {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // The time dialog opens only after a date is set. Dismissing either dialog leaves
                // startTime as it was, which is 0 if no time was ever picked.
                new TimePickerDialog(CreateLiveActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Zeroing seconds and milliseconds makes the value a whole minute: picking
                        // 20:30 sends the milliseconds of 20:30:00.000 on that day, in the
                        // device's time zone.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        setStartTime(calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The only place startTime changes, so the field and the label always change together.
     */
    public void setStartTime(long time) {
        startTime = time;
        // HH is the 24-hour field, so a 20:30 start shows as 20:30 after the date, not 08:30.
        tv_time_create_live.setText(DateUtil.longToString(time, "yyyy年MM月dd日 HH:mm"));
    }

    private void createLive() {
        String title = et_title_create_live.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入直播标题");
            return;
        }
        // 0 marks that nothing has been picked yet; a pick replaces it with the epoch milliseconds
        // of the chosen minute.
        if (startTime == 0) {
            ToastUtils.showToast("请选择开播时间");
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("title", title);
        // Sent as a long millisecond count, not as the formatted text shown in the label.
        jo.put("start_time", startTime);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.CREATE_LIVE, jo);
        requestCall.execute(new MyCallBack(this) {
            // Empty: the outcome is read from the code in handleCodeError.
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("创建成功");
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Cancels the create request if one was started; requestCall is null when createLive never
     * sent one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
