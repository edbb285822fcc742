/*
 * Edits the text for a custom sign-in, prefilled from the stored preference, and posts it to the
 * same endpoint SignActivity uses. Empty text is refused before any request is made. The
 * preference is written only after the server answers with code 0, so a failed save leaves the
 * previously stored text in place.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * 自定义签到：编辑签到卡上的文字，与SignActivity一样保存到SIGN_IMG_URL2；
 * 文字同时存在"mark"里，SignActivity打开时先显示它
 */
public class CustomSignActivity extends BaseActivity {
    private EditText et_sign_custom_sign;
    private Button btn_save_custom_sign;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_custom_sign;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("自定义签到");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_sign_custom_sign = (EditText) findViewById(R.id.et_sign_custom_sign);
        btn_save_custom_sign = (Button) findViewById(R.id.btn_save_custom_sign);
        btn_save_custom_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
        // Falls back to an empty field when nothing has been saved yet.
        et_sign_custom_sign.setText(SharedPrefUtils.getString(this, "mark", ""));
    }

    private void save() {
        // Final so the callback below can store exactly the trimmed text that was sent, even if
        // the field is edited while the request runs.
        final String sign = et_sign_custom_sign.getText().toString().trim();
        if (TextUtils.isEmpty(sign)) {
            ToastUtils.showToast("请输入签到文字");
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("sign", sign);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SIGN_IMG_URL2, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    // Stored under the same key initData reads, so reopening this screen shows the
                    // saved text.
                    SharedPrefUtils.putString(CustomSignActivity.this, "mark", sign);
                    ToastUtils.showToast("保存成功");
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    // Any other code shows the server's message, when it has one, and keeps the
                    // screen open for another try.
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Cancels the save request if one was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
