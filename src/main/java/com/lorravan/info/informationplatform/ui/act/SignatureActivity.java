/*
 * Lets the user edit a personal signature of at most 30 characters, shows a live character count
 * and saves the trimmed text through a PATCH request. initData reads the incoming signature into
 * the editor and attaches a text watcher. Each edit posts message 1 to mHandler, which refreshes
 * the count and recolours the Save button. Save calls patchSignature, whose callback broadcasts
 * the new text on the event bus and closes the screen on code 0. The pending request is kept in
 * requestCall so onDestroy can cancel it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

public class SignatureActivity extends BaseActivity {

    private String token;
    private EditText et_signature;
    /**
     * Baseline signature the editor text is compared against; it becomes "" when nothing was
     * filled in.
     */
    private String signature;
    private TextView tv_wrote_num_signature;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initView() {
        initActionBar(false);

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureActivity.this.finish();
            }
        });

        getTitleTextView().setText("个性签名");
        getRightButtonText().setText("保存");
        et_signature = (EditText) findViewById(R.id.et_signature);

        tv_wrote_num_signature = (TextView) findViewById(R.id.tv_wrote_num_signature);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        signature = getIntent().getStringExtra("signature");

        // The placeholder "未填写" and an empty or null extra all mean no signature, so signature
        // becomes "" and any non-blank text later counts as a change. A 35-character signature is
        // cut to its first 30 characters, the counter shows 30 and the cursor is placed after the
        // last character.
        if (!TextUtils.equals("未填写", signature) && !TextUtils.isEmpty(signature)) {
            if (signature.length()>30){
                signature = signature.substring(0,30);
            }
            et_signature.setText(signature);
            tv_wrote_num_signature.setText("" + signature.length());
            et_signature.setSelection(signature.length());
        } else {
            signature = "";
        }

        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change goes through the handler, which reads the editor's current
                // text rather than s, so the count and button state always follow what is on
                // screen.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The count uses the untrimmed length, so trailing spaces are counted even
                    // though they are not saved.
                    tv_wrote_num_signature.setText("" + et_signature.getText().toString().length());

                    // The comparison uses trimmed text: with an original of "abc", typing "abc "
                    // still equals the baseline and the button stays colorTextBlue8. Once the
                    // trimmed text differs, Save turns white and gets a listener that calls
                    // patchSignature.
                    if (!TextUtils.equals(signature, et_signature.getText().toString().trim())) {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.white));
                        getRightButtonText().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                patchSignature();
                            }
                        });
                    } else {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.colorTextBlue8));
                    }
                    break;
            }
        }
    };

    /**
     * Builds {"sign": trimmed text} and PATCHes it to FILL_PERSONAL_MESSAGE. The outcome is
     * handled in handleCodeError; handleResult does nothing.
     */
    private void patchSignature() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sign", et_signature.getText().toString().trim());

        requestCall = OkHttpApi.getInstance().doPatch(HttpConstant.FILL_PERSONAL_MESSAGE, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {

			}

			@Override
			public void handleCodeError(int code, String errmsg) {
				// Code 0 is success: toast, post PATCH_PERSONAL_SIGNATURE with the editor's text
				// so other screens can update, then finish. Any other code shows a failure toast
				// and leaves the screen open for another try.
				if (code == 0) {
					ToastUtils.showToast("修改签名成功！");
					EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.PATCH_PERSONAL_SIGNATURE, et_signature.getText().toString()));
					SignatureActivity.this.finish();
				} else {
					ToastUtils.showToast("修改签名失败！");
				}
			}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a save still in flight so its callback does not run against a finished activity.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
