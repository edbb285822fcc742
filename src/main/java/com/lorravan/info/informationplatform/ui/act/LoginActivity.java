/*
 * Runs one screen in two modes kept in type: a phone-and-password login panel, and an SMS-code
 * panel used for both registration and password reset. A successful login stores the token, phone
 * and cid in shared preferences and opens MainActivity. On the code panel, the user requests a
 * code, which starts a 60-second resend countdown, then moves on to SetPwdActivity with the mode,
 * phone and code. The screen also listens on EventBus so it can close itself when told, and
 * onDestroy undoes the registration, the timer and the pending request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.lorravan.info.informationplatform.util.Md5;
import com.lorravan.info.informationplatform.util.PasswordUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.SystemServiceUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import okhttp3.Request;

/**
 * 登录：手机号和密码登录；注册和忘记密码先发短信验证码，再到SetPwdActivity设置密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_login, et_pwd_login, et_code_login;
    private Button btn_login, btn_code_login, btn_next_login;
    private TextView tv_register_login, tv_forget_login;
    private LinearLayout ll_pwd_login, ll_code_login;
    private RequestCall requestCall;
    /**
     * Drives the resend countdown. Only one runs at a time, because starting a new one cancels the
     * old.
     */
    private CountDownTimer timer;
    /**
     * True from onBefore to onAfter of a code request, so a second tap while one is in flight is
     * refused.
     */
    private boolean isSending = false;
    /**
     * -1 while logging in; Constant.REGISTER_COUNTER or Constant.RESET_PWD while the SMS code
     * panel is shown.
     */
    private int type = -1;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("登录");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the code panel, back returns to the login panel instead of leaving the
                // screen.
                if (type == -1) {
                    finish();
                } else {
                    showLogin();
                }
            }
        });
        // SetPwdActivity posts event 3 after a registration has logged the user in.
        EventBus.getDefault().register(this);
        et_phone_login = (EditText) findViewById(R.id.et_phone_login);
        et_pwd_login = (EditText) findViewById(R.id.et_pwd_login);
        et_code_login = (EditText) findViewById(R.id.et_code_login);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_code_login = (Button) findViewById(R.id.btn_code_login);
        btn_next_login = (Button) findViewById(R.id.btn_next_login);
        tv_register_login = (TextView) findViewById(R.id.tv_register_login);
        tv_forget_login = (TextView) findViewById(R.id.tv_forget_login);
        ll_pwd_login = (LinearLayout) findViewById(R.id.ll_pwd_login);
        ll_code_login = (LinearLayout) findViewById(R.id.ll_code_login);
        btn_login.setOnClickListener(this);
        btn_code_login.setOnClickListener(this);
        btn_next_login.setOnClickListener(this);
        tv_register_login.setOnClickListener(this);
        tv_forget_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // "PHONE" survives logout and expired logins, so the last number is filled in.
        et_phone_login.setText(SharedPrefUtils.getString(this, "PHONE", ""));
        // The screen always opens in login mode, with the phone prefilled from the line above.
        showLogin();
    }

    @Override
    public void onClick(View v) {
        // The two text links switch to the code panel with a mode; the code and next buttons then
        // act on that mode.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register_login:
                showCode(Constant.REGISTER_COUNTER);
                break;
            case R.id.tv_forget_login:
                showCode(Constant.RESET_PWD);
                break;
            case R.id.btn_code_login:
                getSmsCode();
                break;
            case R.id.btn_next_login:
                gotoSetPwd();
                break;
            default:
                break;
        }
    }

    private void showLogin() {
        // Resetting type to -1 makes the back button close the screen again.
        type = -1;
        getTitleTextView().setText("登录");
        ll_pwd_login.setVisibility(View.VISIBLE);
        ll_code_login.setVisibility(View.GONE);
    }

    private void showCode(int codeType) {
        // type is kept for getSmsCode and gotoSetPwd, which send it as is.
        type = codeType;
        getTitleTextView().setText(codeType == Constant.REGISTER_COUNTER ? "注册" : "忘记密码");
        ll_pwd_login.setVisibility(View.GONE);
        ll_code_login.setVisibility(View.VISIBLE);
        // Clears any code typed earlier, so a code from the previous mode is not carried over.
        et_code_login.setText("");
    }

    /**
     * Shows the toast for an empty or malformed phone and returns null, else the phone.
     */
    private String checkPhone() {
        String phone = et_phone_login.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return null;
        }
        if (!CheckFormUtil.isMobile(phone)) {
            ToastUtils.showToast("手机号有误");
            return null;
        }
        return phone;
    }

    private void login() {
        final String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // Unlike the phone, the password is not trimmed, so leading or trailing spaces are part of
        // it and must pass isCheckPwd.
        String pwd = et_pwd_login.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        if (!CheckFormUtil.isCheckPwd(pwd)) {
            ToastUtils.showToast("密码格式错误");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        // Hashed with Md5.getMD5 and then passed through PasswordUtil.encrypt, so this request
        // body never holds the typed password.
        jsonObject.put("pwd", PasswordUtil.encrypt(Md5.getMD5(pwd)));
        jsonObject.put("deviceType", "android");
        // Identifies the device alongside the credentials; the id comes from SystemServiceUtil.
        jsonObject.put("deviceId", SystemServiceUtil.getDeviceId(this));
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_LOGIN, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String body, String msg) {
                if (hasResult) {
                    try {
                        LoginResBean loginResBean = JSONObject.parseObject(body, LoginResBean.class);
                        // Only a parsed bean with a non-empty token counts as logged in. Otherwise
                        // the screen stays as it is and shows nothing.
                        if (loginResBean != null && !TextUtils.isEmpty(loginResBean.getToken())) {
                            SharedPrefUtils.putString(LoginActivity.this, "token", loginResBean.getToken());
                            // The phone is stored under both "phone" and "PHONE"; initData reads
                            // "PHONE" to prefill the field.
                            SharedPrefUtils.putString(LoginActivity.this, "phone", phone);
                            SharedPrefUtils.putString(LoginActivity.this, "PHONE", phone);
                            // cid goes into the share links' source tag.
                            String cid = JSON.parseObject(body).getString("cid");
                            // A missing cid is stored as an empty string, never null.
                            SharedPrefUtils.putString(LoginActivity.this, "cid", cid == null ? "" : cid);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finish() after starting MainActivity, so back from the main screen
                            // does not return here.
                            finish();
                        }
                    } catch (Exception e) {
                        // A body that fails to parse is only printed to the log; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is left alone here; other codes show the server's message when there is
                // one.
                if (code != 0 && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Sends the SMS code as XiuGaiDengLuMiMaActivity does, with type 0 to register and 1 to
     * reset the password.
     */
    private void getSmsCode() {
        // Blocks a repeat tap while the previous code request is still between onBefore and
        // onAfter.
        if (isSending) {
            ToastUtils.showToast("正在发送");
            return;
        }
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        // The current mode goes along as the code type, so the same button serves registration and
        // reset.
        jsonObject.put("type", type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_SMSCODE, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                isSending = true;
            }

            @Override
            public void handleResult(boolean hasResult, String result, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    // The countdown starts only after the server reports code 0, so a failed send
                    // leaves the button free for a retry.
                    startCountDownTime(60);
                    ToastUtils.showToast("已发送，请查收短信");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Cleared whether the send succeeded or failed. After a success, the countdown
                // takes over blocking repeat sends.
                isSending = false;
            }
        });
    }

    /**
     * time is in seconds: 60 gives a 60000 ms timer that ticks once per second.
     */
    private void startCountDownTime(long time) {
        if (timer != null) {
            // Cancelling the old timer first keeps two countdowns from writing to the same button.
            timer.cancel();
        }
        timer = new CountDownTimer(time * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_code_login.setClickable(false);
                // Shows whole seconds left by integer division: 42800 ms remaining shows 42.
                btn_code_login.setText("重新发送（" + (millisUntilFinished / 1000L) + "）");
            }

            @Override
            public void onFinish() {
                btn_code_login.setText("获取验证码");
                // Only onFinish makes the button clickable again, so the lock lasts the full
                // countdown.
                btn_code_login.setClickable(true);
            }
        };
        timer.start();
    }

    private void gotoSetPwd() {
        // The phone is checked again because it may have been edited after the code was sent.
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // The code is only checked for being non-empty here and is passed on as typed.
        String smsCode = et_code_login.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        Intent intent = new Intent(this, SetPwdActivity.class);
        // The mode, phone and code travel as extras; this screen keeps none of them after the
        // switch back below.
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("smsCode", smsCode);
        startActivity(intent);
        // After a reset the user comes back here to log in with the new password.
        showLogin();
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Any other event id is ignored.
        if (msg.id == EventBusConstant.CLOSE_ACTIVITY_LOGININ) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters to balance the register call in initView, stops the timer so it no longer
        // updates the button, and cancels the last request started here.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
