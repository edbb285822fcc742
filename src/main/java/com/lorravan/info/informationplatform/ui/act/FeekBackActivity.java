/*
 * Feedback screen with a text box and an action bar whose back button finishes. Its submit text
 * button stays disabled and in the main color until the trimmed text is non-empty. Each text
 * change goes through mHandler, which recolors the button and enables or disables it. Submitting
 * posts the trimmed text as content, and the response code alone decides the outcome: thanks and
 * close on 0, a failure toast otherwise.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class FeekBackActivity extends BaseActivity {

    private EditText et_feedback;
    private RequestCall requestCall;
    private String token;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_feek_back;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("意见反馈");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getRightButtonText().setText("提交");
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Posts message 1 rather than updating the button here; the handler reads the text
                // again when the message is handled.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取输入文本内容
                String feedback = et_feedback.getText().toString().trim();
                //提交反馈意见
                postFeedBack(feedback);
            }
        });
        // Must come after setOnClickListener, which makes the view clickable again; the button
        // starts disabled because the box starts empty.
        getRightButtonText().setClickable(false);
    }

    /**
     * 提交反馈意见到服务器
     *
     * @param feedback 反馈意见
     */
    private void postFeedBack(String feedback) {
        // The body is {"content": feedback}, with feedback already trimmed.
        JSONObject jo = new JSONObject();
        jo.put("content", feedback);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_FEEDBACK, jo);
        requestCall.execute(new MyCallBack(this) {
            // Left empty: both success and failure are handled in handleCodeError by the response
            // code.
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is success, so the user is thanked and the screen closes.
                if (code == 0) {
                    ToastUtils.showToast("谢谢您的宝贵建议！");
                    finish();
                } else {
                    ToastUtils.showToast("反馈意见提交失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending submit if the screen closes first.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Created by the field initializer when the activity is constructed on the main thread, so it
     * exists before initView attaches the text watcher.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Whitespace-only text counts as empty, so the button stays disabled.
                    if (!TextUtils.isEmpty(et_feedback.getText().toString().trim())) {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.white));
                        getRightButtonText().setClickable(true);
                    } else {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.colorMain));
                        getRightButtonText().setClickable(false);
                    }
                    break;
            }
        }
    };
}
