/*
 * Lets the signed-in user change the login password with an SMS code and then ends the session.
 * initView loads the stored phone, and the code button calls getSmsCode, which starts a 60-second
 * countdown on success. The Save button checks the new password and calls modPwd. On code 0,
 * modPwd posts two EventBus events, logs out through TIMManager, stops two services and calls
 * sendLoginOutReq. Its reply wipes caches and preferences except four keys and opens
 * LoginActivity. Each handleResult is empty, so every outcome is handled in handleCodeError.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.util.CacheTools;
import com.lorravan.info.informationplatform.util.CheckFormUtil;
import com.lorravan.info.informationplatform.util.Md5;
import com.lorravan.info.informationplatform.util.PasswordUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.tencent.TIMManager;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import okhttp3.Request;

public class XiuGaiDengLuMiMaActivity extends BaseActivity {
    TextView  et_mimaphone ;
    EditText et_mimayzm,et_mimapwdnum;
    Button btn_huoquyzm;
    /**
     * phone is loaded once in initView and sent with each code request; pwd holds the text read
     * when Save is tapped and is what modPwd sends.
     */
    private String phone,pwd;
    /**
     * Reassigned by each of the three requests, so it only refers to the latest one started.
     */
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_xiu_gai_deng_lu_mi_ma;
    }
    @Override
    protected void initView() {
        initActionBar(false);
        phone = SharedPrefUtils.getString(this,"phone","");
        getTitleTextView().setText("修改登录密码");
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
                // Only the new password is checked here; the verification code goes to the server
                // unchecked, so an empty code still sends the request.
                pwd=et_mimapwdnum.getText().toString();
                boolean isPwd= CheckFormUtil.isCheckPwd(pwd);
                if (isPwd){
                    modPwd();
                }else {
                    ToastUtils.showToast("密码格式错误");
                }
            }
        });
        btn_huoquyzm = (Button) findViewById(R.id.btn_huoquyzm);
        et_mimaphone = (TextView) findViewById(R.id.et_mimaphone);
        et_mimayzm = (EditText) findViewById(R.id.et_mimayzm);
        et_mimapwdnum = (EditText) findViewById(R.id.et_mimapwdnum);
        et_mimaphone.setText(phone);
        btn_huoquyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
    }
    private void modPwd() {
        JSONObject jsonObject = new JSONObject();
        // The entered text is not sent as is: it first goes through Md5.getMD5, and that result is
        // then passed to PasswordUtil.encrypt.
        jsonObject.put("login_pass", PasswordUtil.encrypt(Md5.getMD5(pwd)));
        jsonObject.put("verify_code", et_mimayzm.getText().toString());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_LOGINPASS, jsonObject);
        requestCall.execute(new MyCallBack(XiuGaiDengLuMiMaActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // The outcome is decided here from the returned code: 0 starts the full logout
                // sequence, while any other code only shows a failure toast and leaves the user on
                // this screen.
                if(code==0){
                    ToastUtils.showToast("修改密码成功！");
                    // Posted on the default EventBus, so any screen subscribed to these constants
                    // can react before the logout request below is sent.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.EXIT_SETTING));
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.CLOSE_ACTIVITY_LOGINOUT));
                    TIMManager.getInstance().logout();
                    // stopService matches the running service by component class, so the position
                    // extra of -1 does not affect which service stops.
                    Intent playMusicIntent = new Intent(XiuGaiDengLuMiMaActivity.this, PlayMusicService.class);
                    playMusicIntent.putExtra("position",-1);
                    stopService(playMusicIntent);
                    Intent intent = new Intent(XiuGaiDengLuMiMaActivity.this, FxService.class);
                    intent.putExtra("position", -1);
                    stopService(intent);
                    // Sent last, after local teardown; its reply clears storage and moves to
                    // LoginActivity.
                    sendLoginOutReq();
                }else {
                    ToastUtils.showToast("修改密码失败！");
                }
            }

        });
    }

    /**
     * Set in onBefore and reset in onAfter of the code request, so a tap while a request is in
     * flight only shows a toast.
     */
    private boolean isSending = false;
    private void getSmsCode() {
        if (isSending) {
            ToastUtils.showToast("正在发送");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            // Type 1 is the same value the payment-password screen sends for its code request.
            jsonObject.put("type", 1);
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_SMSCODE, jsonObject);
            requestCall.execute(new MyCallBack(XiuGaiDengLuMiMaActivity.this) {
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
                        isSending = false;
                        // Starts only on code 0, so a failed request leaves the button clickable
                        // for an immediate retry.
                        startCountDownTime(60);
                        mIsSend = true;
                        ToastUtils.showToast("已发送，请查收短信");
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    isSending = false;
                }
            });
        }
    }

    private boolean mIsSend = false;
    private void startCountDownTime(long time) {

        // Runs for time × 1000 ms and ticks every second; the label shows whole seconds by integer
        // division, e.g. 45300 ms left displays 45.
        CountDownTimer timer = new CountDownTimer(time * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on each tick, which keeps the button unclickable from the first tick until
                // onFinish makes it clickable again.
                btn_huoquyzm.setClickable(false);
                btn_huoquyzm.setText("重新发送（" + (millisUntilFinished / 1000L) + "）");
                btn_huoquyzm.setBackgroundResource(R.drawable.shape_bg_button_default);
                btn_huoquyzm.setTextColor(getResources().getColor(R.color.colorTexGray29));
            }
            @Override
            public void onFinish() {
                btn_huoquyzm.setText("获取验证码");
                btn_huoquyzm.setBackgroundResource(R.drawable.shape_bg_button_pressed);
                btn_huoquyzm.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                btn_huoquyzm.setClickable(true);
            }
        };
        timer.start();

    }

    @Override
    protected void initData() {

    }
    private void sendLoginOutReq() {
        // handleCodeError below runs the cleanup without checking the code, so local data is wiped
        // whatever code the server returns.
        requestCall = OkHttpApi.getInstance().doDelete(HttpConstant.USER_LOGOUT);
        requestCall.execute(new MyCallBack(XiuGaiDengLuMiMaActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
            }
            @Override
            public void handleCodeError(int code, String msg) {
                // These four values are read before the caches and preferences are cleared and
                // written back afterwards. Reordering these steps would lose them.
                boolean isFirstOpen= SharedPrefUtils.getBoolean(XiuGaiDengLuMiMaActivity.this,"isFirstOpen",true);
                String old_show_time=SharedPrefUtils.getString(XiuGaiDengLuMiMaActivity.this,"show_time","0");
                int spVersionCode=SharedPrefUtils.getInt(XiuGaiDengLuMiMaActivity.this,"spVersionCode",0);
                String phone=SharedPrefUtils.getString(XiuGaiDengLuMiMaActivity.this,"PHONE","");
                CacheTools.clearAllCache(XiuGaiDengLuMiMaActivity.this);
                SharedPrefUtils.clear(XiuGaiDengLuMiMaActivity.this);
                SharedPrefUtils.putBoolean(XiuGaiDengLuMiMaActivity.this,"isFirstOpen",isFirstOpen);
                SharedPrefUtils.putInt(XiuGaiDengLuMiMaActivity.this,"spVersionCode",spVersionCode);
                SharedPrefUtils.putString(XiuGaiDengLuMiMaActivity.this,"show_time",old_show_time);
                SharedPrefUtils.putString(XiuGaiDengLuMiMaActivity.this,"PHONE",phone);
                // finish() removes this screen after LoginActivity is started, so Back does not
                // return to the password form.
                Intent intent = new Intent(XiuGaiDengLuMiMaActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
