/*
 * Sets the payment password after SMS verification. initView wires the Save button to doSetPwd and
 * the code label to getCode. It also wires an eye CheckBox that switches the password field
 * between masked and plain text. getCode starts a 60-second label countdown and sends the code
 * request without waiting for its reply. The countdown is driven by a Runnable that re-posts
 * itself and counts down the shared time_out field. doSetPwd posts the password and code; on
 * result code 0 it stores IS_SETPWD as 1 and closes the screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.CheckFormUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class XiuGaiZhiFuMiMaActivity extends BaseActivity {
    /**
     * tv_huoquyzm is the get-code label that also shows the countdown; et_mimaphone only displays
     * the stored phone.
     */
    TextView tv_huoquyzm,  et_mimaphone ;
    EditText et_mimayzm,et_mimapwdnum;
    CheckBox cbPwd;
    private String phone;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_xiu_gai_zhi_fu_mi_ma;
    }
    @Override
    protected void initView() {
        phone = SharedPrefUtils.getString(this,"phone","");
        initActionBar(false);
        getTitleTextView().setText("设置支付密码");
        getRightButtonText().setText("保存");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetPwd();
            }
        });
        tv_huoquyzm = (TextView) findViewById(R.id.tv_huoquyzm);
        et_mimaphone = (TextView) findViewById(R.id.et_mimaphone);
        et_mimayzm = (EditText) findViewById(R.id.et_mimayzm);
        et_mimapwdnum = (EditText) findViewById(R.id.et_mimapwdnum);
        tv_huoquyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        this.cbPwd = (CheckBox) findViewById(R.id.img_eyes);
        et_mimaphone.setText(phone);
        //设置CheckBox状态监听事件
        cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_mimapwdnum.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    et_mimapwdnum.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }
    private void doSetPwd() {
        // Empty and short input give the same toast. Any length of 6 or more passes, e.g. 8
        // characters. Length is counted before trim, while the sent value is trimmed.
        if (TextUtils.isEmpty(et_mimapwdnum.getText().toString())) {
            ToastUtils.showToast("请输入6位数字密码");
        } else if (et_mimapwdnum.getText().toString().length() < 6) {
            ToastUtils.showToast("请输入6位数字密码");
        } else {
            JSONObject jsonObject = new JSONObject();
            // Sent as entered apart from trim, unlike the login-password screen, which passes its
            // password through Md5.getMD5 and PasswordUtil.encrypt.
            jsonObject.put("pay_pass", et_mimapwdnum.getText().toString().trim());
            jsonObject.put("verify_code", et_mimayzm.getText().toString().trim());
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SET_PAYPWD, jsonObject);
            requestCall.execute(new MyCallBack(XiuGaiZhiFuMiMaActivity.this) {
                @Override
                public void handleResult(boolean hasResult, String result, String msg) {

                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // Only code 0 counts as success; other codes show the server message when it
                    // is not empty and keep the screen open for another try.
                    if (code == 0) {
                        ToastUtils.showToast("设置支付密码成功");
                        // Records in preferences, as the int 1, that a payment password has been
                        // set.
                        SharedPrefUtils.putInt(XiuGaiZhiFuMiMaActivity.this, "IS_SETPWD", 1);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }
            });
        }
    }

    @Override
    protected void initData() {

    }
    /**
     * Held in a field because the Runnable re-posts itself through postDelayed and must reach its
     * own instance.
     */
    private Runnable thread;// 计时器
    private int code = -1;
    /**
     * Shared countdown counter; getCode resets it to 60 just before posting, so each run starts
     * from 60.
     */
    private int time_out = 60;
    private void getCode() {
        // Checks the displayed number, which is the same stored value that the request body sends
        // as phone.
        if (TextUtils.isEmpty(et_mimaphone.getText().toString().trim())) {
            ToastUtils.showToast("请输入你的手机号");
        } else {
            if (CheckFormUtil.isMobile(et_mimaphone.getText().toString().trim())) {
                thread = new Runnable() {
                    @Override
                    public void run() {
                        // Each run shows the count and then decrements it. 60s appears at once,
                        // 59s a second later, and so on down to 0s. The else branch then replaces
                        // the label and re-enables the view, so the label stays blocked for about
                        // 60 seconds over 61 runs.
                        tv_huoquyzm.setText((time_out) + "s");
                        if (time_out > 0) {
                            // Disabling the label and making it non-clickable stops a second
                            // getCode from starting another countdown chain while this one runs.
                            tv_huoquyzm.setEnabled(false);
                            tv_huoquyzm.setClickable(false);
                            tv_huoquyzm.postDelayed(thread, 1000);
                            tv_huoquyzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_button_default));
                            tv_huoquyzm.setTextColor(getResources().getColor(R.color.colorMain));
                            time_out--;
                        } else {
                            tv_huoquyzm.setText("获取验证码");
                            tv_huoquyzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_button_main));
                            tv_huoquyzm.setTextColor(Color.WHITE);
                            tv_huoquyzm.setEnabled(true);
                            tv_huoquyzm.setClickable(true);
                        }
                    }
                };
                time_out = 60;
                // The countdown starts before the request is sent and keeps running whatever the
                // reply, since handleCodeError here does nothing.
                tv_huoquyzm.post(thread);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phone);
                // Same phone and type 1 body as the login-password screen's code request.
                jsonObject.put("type", 1);
                requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_SMSCODE, jsonObject);
                requestCall.execute(new MyCallBack(XiuGaiZhiFuMiMaActivity.this) {
                    @Override
                    public void handleResult(boolean hasResult, String result, String msg) {

                    }

                    @Override
                    public void handleCodeError(int code, String msg) {

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
            } else {
                ToastUtils.showToast("请输入正确的手机号");
            }
        }


    }
}
