/*
 * Takes a new password after SMS verification and either registers a new account or resets an
 * existing password, depending on the type extra. initData reads phone, smsCode and type and wires
 * the eye toggle, the confirm button and a text watcher that enables the button at 6 characters.
 * On confirm, the password is checked, then hashed and encrypted in sendPwdToServer before being
 * sent. A successful registration saves phone and token and moves to identity choice, and a
 * successful reset just closes the screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LoginResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.Constant;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.CheckFormUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.Md5;
import com.lorravan.info.informationplatform.util.PasswordUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.SystemServiceUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * 描述：设置登录密码
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SetPwdActivity";
    private EditText et_pwd_register;
    private ImageButton ib_isvisible_register;
    private Button btn_ok_register;
    /**
     * Flipped on each eye-button tap; true selects the masked input type and the closed-eye icon.
     */
    private boolean isVisible;
    private RequestCall requestCall;
    private String phone;
    private String pwd;
    private String smsCode;
    private String token;
    /**
     * Chooses both the title and which request sendPwdToServer sends; -1 if absent, in which case
     * no title is set and no request is made.
     */
    private int type;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_pwd_register = (EditText) findViewById(R.id.et_pwd_register);
        ib_isvisible_register = (ImageButton) findViewById(R.id.ib_isvisible_register);
        btn_ok_register = (Button) findViewById(R.id.btn_ok_register);
    }

    @Override
    protected void initData() {
        // The phone number and SMS code come from the earlier verification step and are sent
        // unchanged with the password.
        type = getIntent().getIntExtra("type", -1);
        phone = getIntent().getStringExtra("phone");
        smsCode = getIntent().getStringExtra("smsCode");
        ib_isvisible_register.setOnClickListener(this);
        btn_ok_register.setOnClickListener(this);
        // 添加输入框监听
        et_pwd_register.addTextChangedListener(new PwdTextWatcher());
        if (type == Constant.REGISTER_COUNTER) {
            getTitleTextView().setText("设置密码");
        }
        if (type == Constant.RESET_PWD) {
            getTitleTextView().setText("重设密码");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_isvisible_register:
                // The first tap sets isVisible to true, which masks the password.
                isVisible = !isVisible;
                if (isVisible) {
                    //隐藏密码
                    et_pwd_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Moves the cursor back to the end of the text after the input type is
                    // changed.
                    et_pwd_register.setSelection(et_pwd_register.getText().toString().length());//将光标移至文字末尾
                    ib_isvisible_register.setBackgroundResource(R.mipmap.close_eye);
                } else {
                    et_pwd_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd_register.setSelection(et_pwd_register.getText().toString().length());
                    ib_isvisible_register.setBackgroundResource(R.mipmap.open_eye);
                }
                break;
            case R.id.btn_ok_register:
                pwd = et_pwd_register.getText().toString();
                // The text watcher only checks length, so this call decides whether the password
                // may be sent; if not, a toast is shown and nothing is sent.
                boolean checkPwd = CheckFormUtil.isCheckPwd(pwd);
                if (checkPwd) {
                    sendPwdToServer();
                } else {
                    ToastUtils.showToast("密码错误");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将密码发送到服务器
     */
    private void sendPwdToServer() {
        LogUtils.e(TAG, "smdCode=" + smsCode + "  phone=" + phone);
        // The type constants pick the call: a PUT to the reset endpoint, or a POST to the register
        // endpoint with device details added.
        if (type == Constant.RESET_PWD) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            // The password is MD5-hashed first and the hash is then passed through
            // PasswordUtil.encrypt, so the plain text is never put in the request.
            jsonObject.put("pwd", PasswordUtil.encrypt(Md5.getMD5(pwd)));
            jsonObject.put("smsCode", smsCode);
            requestCall = OkHttpApi.getInstance().doPut(HttpConstant.RESET_PWD, jsonObject);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String body, String msg) {

                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // For a reset, this callback decides success: code 0 counts as success and
                    // closes the screen, and any other code shows a failure toast.
                    if (code == 0) {
                        ToastUtils.showToast("修改密码成功！");
                        finish();
                    } else {
                        ToastUtils.showToast("修改密码失败！");
                    }
                }
            });
        }
        if (type == Constant.REGISTER_COUNTER) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("pwd", PasswordUtil.encrypt(Md5.getMD5(pwd)));
            jsonObject.put("smsCode", smsCode);
            // Registration also sends the device type and id, which the reset request does not
            // include.
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", SystemServiceUtil.getDeviceId(this));
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_REGISTER, jsonObject);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String body, String msg) {
                    if (hasResult) {
                        try {
                            LoginResBean loginResBean = JSONObject.parseObject(body, LoginResBean.class);
                            if (loginResBean != null) {
                                // Phone and token are saved before leaving, so later screens can
                                // read the token from shared preferences.
                                SharedPrefUtils.putString(SetPwdActivity.this, "phone", phone);
                                //保存Token
                                token = loginResBean.getToken();
                                SharedPrefUtils.putString(SetPwdActivity.this, "token", token);

                                enterHome();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // A failure message from the server is shown only when it is non-empty.
                    if (code != 0 && !TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            });

        }
    }

    /**
     * 进入选择身份首页
     */
    private void enterHome() {
        // Posts a close event, presumably for the login screen to pick up, then opens identity
        // choice with a slide-up animation and finishes this screen.
        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.CLOSE_ACTIVITY_LOGININ));
        Intent intent = new Intent(this, IdentityChoiceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever request sendPwdToServer started last, if any.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Turns the confirm button on and off with the password length, so it only accepts taps once 6
     * or more characters are entered.
     */
    class PwdTextWatcher implements TextWatcher {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged, which runs after this callback, can read
            // its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = temp.length();
            // At exactly 6 characters the button gets the pressed style and becomes clickable, and
            // at 5 or fewer it returns to the grey, non-clickable state.
            if (length >= 6) {
                btn_ok_register.setBackgroundResource(R.drawable.shape_bg_button_pressed);
                btn_ok_register.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                btn_ok_register.setClickable(true);
            } else {
                btn_ok_register.setBackgroundResource(R.drawable.shape_bg_button_default);
                btn_ok_register.setTextColor(getResources().getColor(R.color.colorTexGray29));
                btn_ok_register.setClickable(false);
            }
        }
    }
}
