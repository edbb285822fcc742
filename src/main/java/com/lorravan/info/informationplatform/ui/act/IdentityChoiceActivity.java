/*
 * Asks the user to pick a role, 校长 or 老师, sends it to the server as the job field, and then opens
 * MainActivity and closes itself. The title bar's text button skips the choice and goes straight
 * to MainActivity. Checking a radio button stores the role in identity and, through mHandler,
 * restyles the confirm button. Confirming calls patchJob, which reports success or failure and
 * enters home either way.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * 选择身份页面
 */
public class IdentityChoiceActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rg_identity_choice;
    private RadioButton rb_master_identity_choice;
    private RadioButton rb_teacher_identity_choice;
    private Button btn_ok_identity_choice;

    /**
     * Set by the radio group listener to the Chinese role label that patchJob sends as job.
     */
    private String identity;
    private RequestCall requestCall;
    private String token;

    private static final String TAG = "IdentityChoiceActivity";

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_identity_choice;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        // The image-style right button is hidden; the text button labelled 跳过 serves as skip.
        getRightButton().setVisibility(View.GONE);
        getTitleTextView().setText("选择身份");
        getRightButtonText().setText("跳过");
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHome();
            }
        });
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHome();
            }
        });

        rg_identity_choice = (RadioGroup) findViewById(R.id.rg_identity_choice);
        rb_master_identity_choice = (RadioButton) findViewById(R.id.rb_master_identity_choice);
        rb_teacher_identity_choice = (RadioButton) findViewById(R.id.rb_teacher_identity_choice);
        btn_ok_identity_choice = (Button) findViewById(R.id.btn_ok_identity_choice);

    }

    @Override
    protected void initData() {

        token = SharedPrefUtils.getString(this, "token", "");

        btn_ok_identity_choice.setOnClickListener(this);
        // Both roles send the same message to mHandler, which switches the confirm button to its
        // pressed background and white text. After that, the role label is stored.
        rg_identity_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_master_identity_choice:
                        mHandler.sendEmptyMessage(1);
                        identity = "校长";
                        break;
                    case R.id.rb_teacher_identity_choice:
                        mHandler.sendEmptyMessage(1);
                        identity = "老师";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_identity_choice:
                patchJob(identity);
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    btn_ok_identity_choice.setBackgroundResource(R.drawable.shape_bg_button_pressed);
                    btn_ok_identity_choice.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                    btn_ok_identity_choice.setOnClickListener(IdentityChoiceActivity.this);
                    break;
            }
        }
    };

    /**
     * 进入首页并结束该页面
     */
    private void enterHome() {
        // Calling finish() after startActivity removes this screen from the back stack, so
        // pressing Back in MainActivity does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 修改身份，提交服务器
     *
     * @param job
     */
    private void patchJob(String job) {
        JSONObject jo = new JSONObject();
        jo.put("job", job);
        requestCall = OkHttpApi.getInstance().doPatch(HttpConstant.FILL_PERSONAL_MESSAGE, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {

                // The server reports success as code 0 through handleCodeError, and handleResult
                // is left empty. Either outcome calls enterHome, so a failed update still moves on
                // to MainActivity.
                if (code != 0) {
                    ToastUtils.showToast("修改身份失败！");
                } else {
                    ToastUtils.showToast("修改身份成功！");
                }
                enterHome();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request still in flight when the screen is destroyed.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
