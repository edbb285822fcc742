/*
 * Lets the user buy points by typing a count, shows the price and places the order through one of
 * three payment routes. Each edit of the count field recomputes the price as the count divided by
 * the PER_PRICE rate read from shared preferences. Routes 1 and 2 post an order and pass the
 * returned pay info to the Alipay helper or the WeChat SDK. Route 3 (balance) opens a bottom
 * password dialog, and a finished entry posts a separate order that carries the password. WeChat
 * results arrive later on EventBus, registered in initView and unregistered in onDestroy, and go
 * through a Handler that toasts and closes the screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Alipay;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;

public class BuyJiFenActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_money;
    private EditText et_num;
    private Button btn_buy;
    private LinearLayout lay_zfb, lay_wx, lay_yue;
    private CheckBox cb_wx, cb_zfb, cb_yue;
    /**
     * Selected payment route: 1 Alipay, 2 WeChat, 3 balance. It starts at 1, so pressing buy
     * without tapping a row takes the Alipay route.
     */
    private int payType = 1;
    private GridPasswordView pswView;
    private BottomBaseDialog dialog;
    private String pay_pass;
    private RequestCall requestCall;
    /**
     * Last computed price, written only by the text watcher; neither order request sends it.
     */
    private double money;
    private String per_price;
    /**
     * Divisor that turns a point count into a price; it stays 0 when PER_PRICE is missing or "0".
     */
    private int per;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_buy_ji_fen;
    }

    @Override
    protected void initView() {
        // Registering here, before any payment can start, lets the WeChat result event reach
        // onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initActionBar(false);
        getTitleTextView().setText("购买积分");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_num = (EditText) findViewById(R.id.et_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        lay_zfb = (LinearLayout) findViewById(R.id.lay_zfb);
        lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
        lay_yue = (LinearLayout) findViewById(R.id.lay_yue);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
        cb_yue = (CheckBox) findViewById(R.id.cb_yue);
        lay_zfb.setOnClickListener(this);
        lay_wx.setOnClickListener(this);
        lay_yue.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        // PER_PRICE is stored as a string; only a value other than "0" is parsed, and
        // Integer.parseInt throws NumberFormatException on anything that is not a whole number,
        // such as "2.5".
        per_price = SharedPrefUtils.getString(this, "PER_PRICE", "0");
        if (!"0".equals(per_price)) {
            per = Integer.parseInt(per_price);
        }
        //初始化输入密码对话框
        dialog = new BottomBaseDialog(this) {
            private TextView tv_forgetPwd;
            private ImageView img_back;
            private String pwd;

            @Override
            public View onCreateView() {
                View view = View.inflate(BuyJiFenActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = view.findViewById(R.id.tv_forgetPwd);
                pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                img_back = view.findViewById(R.id.img_back);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens XiuGaiZhiFuMiMaActivity, the same screen the no-password alert
                        // leads to.
                        Intent intent = new Intent(v.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {

                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // Once every grid cell is filled, the password is stored, the dialog
                        // closes and the balance order is posted at once; there is no confirm
                        // step.
                        pay_pass = psw;
                        dismiss();
                        getPayInfo2(pay_pass);
                    }
                });
                return view;
            }

            @Override
            public void setUiBeforShow() {
            }
        };
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text is caught and leaves c at 0, so clearing the field
                // shows 0.00. Example: with per = 10, typing 25 gives money = 2.5, shown as
                // "2.50元".
                double c = 0;
                try {
                    c = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                money = c / per;
                // The "0.00" pattern always prints two decimals and rounds, so 1 / 3 is shown as
                // 0.33.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                tv_money.setText(decimalFormat.format(money) + "元");
            }
        });
    }

    /**
     * Posts the balance order: order_type 5, pay_type and pay_way both 3, the entered password,
     * and buy_score as the trimmed raw text of the count field. Only handleCodeError reacts. Code
     * 0 counts as success and closes the screen; any other code shows the server message when it
     * is not empty. Both branches clear the grid so a retry starts empty.
     */
    private void getPayInfo2(String pay_pass) {
        JSONObject jo = new JSONObject();
        jo.put("order_type", 5);
        //支付方式:1支付宝 2微信 3余额
        jo.put("pay_type", 3);
        jo.put("pay_way", 3);
        jo.put("pay_pass", pay_pass);
        jo.put("buy_score", et_num.getText().toString().trim());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String hint) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("支付成功");
                    if (pswView != null) {
                        pswView.clearPassword();
                    }
                    finish();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                    if (pswView != null) {
                        pswView.clearPassword();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The three payment rows act as a radio group: each tap checks its own box, unchecks the other
     * two and records the route in payType, which the buy button reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_wx:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(true);
                cb_yue.setChecked(false);
                payType = 2;
                break;
            case R.id.lay_zfb:
                cb_zfb.setChecked(true);
                cb_wx.setChecked(false);
                cb_yue.setChecked(false);
                payType = 1;
                break;
            case R.id.lay_yue:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(false);
                cb_yue.setChecked(true);
                payType = 3;
                break;
            case R.id.btn_buy:
                // Routes 1 and 2 need no password. Route 3 checks IS_SETPWD: only a stored 1 opens
                // the password dialog, and any other value, including the default 0, shows the
                // alert offering to set one.
                if (payType == 1 || payType == 2) {
                    getPayInfo(payType);
                } else if (payType == 3) {
                    int is_setpwd = SharedPrefUtils.getInt(this, "IS_SETPWD", 0);
                    if (is_setpwd == 1) {
                        if (dialog != null) {
                            dialog.show();
                            showInputMethodWindow();
                        }
                    } else {
                        showAlertNoSetPwd();
                    }
                }

                break;
        }
    }

    /**
     * The local dialog shadows the password dialog field. The first button only dismisses the
     * alert; the second dismisses it and opens XiuGaiZhiFuMiMaActivity.
     */
    private void showAlertNoSetPwd() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog
                .style(1)
                .titleTextSize(16)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .btnText("取消", "去设置")
                .content("您还未设置过支付密码，现在去设置？")
                .widthScale(0.8f)
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f).show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(BuyJiFenActivity.this, XiuGaiZhiFuMiMaActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Posts an Alipay or WeChat order with order_type 5, pay_way 2 and the chosen pay_type. On a
     * result, s is parsed into the bean that matches payType, and its nested pay_info goes either
     * as an order string to Alipay.pay or as WeChat fields to WxPay. The screen is not closed
     * here; for WeChat, completion comes back later through EventBus.
     */
    private void getPayInfo(final int payType) {
        JSONObject jo = new JSONObject();
        jo.put("order_type", 5);
        jo.put("pay_way", 2);
        //支付方式:1支付宝 2微信 3余额
        jo.put("pay_type", payType);
        jo.put("buy_score", et_num.getText().toString().trim());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String hint) {
                if (hasResult) {
                    if (payType == 1) {
                        OrderZFBResultM orderZFBResultM = JSONObject.parseObject(s, OrderZFBResultM.class);
                        String orderInfo = orderZFBResultM.getPay_info().getPay_info();
                        Alipay.pay(BuyJiFenActivity.this, orderInfo);
                    } else if (payType == 2) {
                        OrderWXResultM orderWXResultM = JSONObject.parseObject(s, OrderWXResultM.class);
                        WxPay(orderWXResultM.getPay_info().getPay_info());
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
                if (payType == 3) {
                    if (code == 0) {
                        ToastUtils.showToast("支付成功");
                        finish();
                    }
                }
            }
        });
    }

    //微信支付
    private void WxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean payInfo) {
        // 将该app注册到微信
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The app is registered with the SDK before each request. The request is sent only when
        // WeChat is installed and reports pay API support; otherwise a toast asks the user to
        // install it.
        msgApi.registerApp("YOUR_WX_APP_ID");
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            PayReq payReq = new PayReq();
            payReq.appId = payInfo.getAppid();
            payReq.partnerId = payInfo.getPartnerid();
            payReq.prepayId = payInfo.getPrepayid();
            payReq.nonceStr = payInfo.getNoncestr();
            // PayReq.timeStamp is a String, so the numeric timestamp is concatenated into text.
            payReq.timeStamp = payInfo.getTimestamp() + "";
            // packageValue is a fixed literal, and the signature is copied from the server's pay
            // info as is, so the other fields must be passed through unchanged for it to match.
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = payInfo.getSign();

            msgApi.sendReq(payReq);
        } else {
            ToastUtils.showToast("请先安装微信！");
        }
    }

    /**
     * Created on the main thread with the activity. Message 1 toasts success and closes the
     * screen; message 2 toasts failure and leaves it open for another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showToast("支付成功！");
                BuyJiFenActivity.this.finish();
            } else if (msg.what == 2) {
                ToastUtils.showToast("支付失败，请重试！");
            }
        }
    };

    /**
     * Receives the WeChat payment result posted on the default EventBus and forwards it to the
     * handler as message 1 for success or 2 for failure.
     */
    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg event) {
        if (event.isSucceed) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the closed activity and
        // delivering later events to it.
        EventBus.getDefault().unregister(this);
    }
}
