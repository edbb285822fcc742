/*
 * Shows one order, fetched by the id in the launching intent, and lets the user pay for it while
 * it is not yet paid. initData reads the id and calls getDataFromServer, whose callback fills
 * every view from the parsed bean and, for an unpaid order, wires the pay button to onClick. The
 * pay dialog's choice goes to getPayInfo, which posts the order id and method and hands the
 * server's reply to alIpay or wxpay. A WeChat result comes back as an EventBus message, so the
 * activity registers in initView and unregisters in onDestroy. requestCall holds the latest
 * request so that onDestroy can cancel it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Alipay;
import com.lorravan.info.informationplatform.alipay.AlipayAPI;
import com.lorravan.info.informationplatform.bean.OrderDetailResBean;
import com.lorravan.info.informationplatform.bean.PayInfoBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.popupwindow.PayDailog;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wechat.WechatPay;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    private TextView tv_product_name_order_detail;
    private TextView tv_submit_time_order_detail;
    private TextView tv_submit_ytd_order_detail;
    private TextView tv_paystatus_order_detail;
    private TextView tv_pay_time_order_detail;
    private TextView tv_pay_ytd_order_detail;
    private TextView tv_member_principal_order_detail;
    private TextView tv_member_phone_order_detail;
    private TextView tv_pay_method_pay_message;
    private TextView tv_pay_time_pay_message;
    private TextView tv_pay_money_pay_message;
    private SimpleDraweeView iv_icon_product_product_message;
    private TextView tv_product_name_product_message;
    private TextView tv_product_price_product_message;
    private ImageView iv_paystatus_order_detail;
    private TextView tv_pay_method_order_detail;
    private LinearLayout ll_pay_method_order_detail;
    private TextView tv_total_price_order_detail;
    private TextView tv_ok_order_detail;
    private LinearLayout ll_pay_order_detail;
    /**
     * Set by the detail callback. onClick reads its total fee, and the pay button gets its
     * listener only after this bean has been parsed, so onClick runs only once it is filled.
     */
    private OrderDetailResBean orderDetailResBean;
    private String token;
    /**
     * Each new request replaces this one, so only the most recent request is cancelled in
     * onDestroy.
     */
    private RequestCall requestCall;
    /**
     * Read from the intent extra "orderId" and reused by the pay flow after the dialog returns.
     */
    private String orderId;
    private String phone;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("订单详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //EventBus注册
        EventBus.getDefault().register(this);

        tv_product_name_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_product_name_order_detail);
        tv_submit_time_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_submit_time_order_detail);
        tv_submit_ytd_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_submit_ytd_order_detail);
        tv_paystatus_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_paystatus_order_detail);
        tv_pay_time_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_time_order_detail);
        tv_pay_ytd_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_ytd_order_detail);
        tv_member_principal_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_member_principal_order_detail);
        tv_member_phone_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_member_phone_order_detail);
        tv_pay_method_pay_message = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_method_pay_message);
        tv_pay_time_pay_message = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_time_pay_message);
        tv_pay_money_pay_message = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_money_pay_message);

        iv_icon_product_product_message = (SimpleDraweeView) findViewById(com.lorravan.info.informationplatform.R.id.iv_icon_product_product_message);
        tv_product_name_product_message = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_product_name_product_message);
        tv_product_price_product_message = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_product_price_product_message);

        iv_paystatus_order_detail = (ImageView) findViewById(com.lorravan.info.informationplatform.R.id.iv_paystatus_order_detail);
        tv_pay_method_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_pay_method_order_detail);
        ll_pay_method_order_detail = (LinearLayout) findViewById(com.lorravan.info.informationplatform.R.id.ll_pay_method_order_detail);

        tv_total_price_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_total_price_order_detail);
        tv_ok_order_detail = (TextView) findViewById(com.lorravan.info.informationplatform.R.id.tv_ok_order_detail);
        ll_pay_order_detail = (LinearLayout) findViewById(R.id.ll_pay_order_detail);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        Intent intent = getIntent();
        // A missing extra gives null. Java string concatenation then appends the text "null" to
        // the detail URL, and the empty check below leaves the pay button without a listener.
        orderId = intent.getStringExtra("orderId");
        getDataFromServer(orderId);
    }

    //订单详情数据
    public void getDataFromServer(final String orderId) {
        // The order id is appended directly to the detail endpoint, so id "123" requests
        // GET_ORDER_DETAIL followed by "123".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ORDER_DETAIL + orderId);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                // Any exception from parsing or filling the views is caught and printed. Views set
                // before the failure keep their new text, and the rest keep their layout defaults.
                try {
                    if (hasResult) {
                        orderDetailResBean = com.alibaba.fastjson.JSONObject.parseObject(json, OrderDetailResBean.class);
                        if (orderDetailResBean != null) {
                            //联系人  联系电话
                            tv_member_principal_order_detail.setText("联系人：" + orderDetailResBean.getContactName());
                            tv_member_phone_order_detail.setText("联系电话：" + orderDetailResBean.getContactPhone());
                            String name = orderDetailResBean.getName();
                            tv_product_name_order_detail.setText(name);
                            tv_product_name_product_message.setText(name);

                            //时间转化
                            long createTime = orderDetailResBean.getCreateTime();

                            String time1 = DateUtil.longToString(createTime, "HH:mm");
                            String ytd1 = DateUtil.longToString(createTime, "yyyy-MM-dd");
                            tv_submit_time_order_detail.setText(time1);
                            tv_submit_ytd_order_detail.setText(ytd1);

                            long payTime;
                            String time2;
                            String ytd2;
                            // Indexed by the order status: 1 paying, 2 success, 3 failure, and 0
                            // shows blank text. A status outside 0..3 throws at the lookup below,
                            // and the catch then stops filling the remaining views.
                            String[] statuses = {"", "支付中", "支付成功", "支付失败"};
                            payTime = orderDetailResBean.getPayTime();
                            // A pay time of 0 means none was recorded. The pay time is written
                            // only when it is nonzero and the status is 2, so a failed order that
                            // carries a time still shows no pay time.
                            if (payTime != 0) {
                                time2 = DateUtil.longToString(payTime, "HH:mm");
                                ytd2 = DateUtil.longToString(payTime, "yyyy-MM-dd");
                                if (orderDetailResBean.getStatus() == 2) {
                                    tv_pay_time_order_detail.setText(time2);
                                    tv_pay_ytd_order_detail.setText(ytd2);
                                    tv_pay_time_pay_message.setText("支付时间：" + DateUtil.longToString(payTime, "yyyy-MM-dd HH:mm"));
                                }

                            }
                            //支付方式
                            if (orderDetailResBean.getPayMethod() == 1) {
                                tv_pay_method_order_detail.setText("支付宝");
                                tv_pay_method_pay_message.setText("支付方式：支付宝");
                            }
                            if (orderDetailResBean.getPayMethod() == 2) {
                                tv_pay_method_order_detail.setText("微信");

                                tv_pay_method_pay_message.setText("支付方式：微信");
                            }
                            //判断订单状态
                            if (orderDetailResBean.getStatus() == 2) {
                                ll_pay_method_order_detail.setVisibility(View.VISIBLE);
                                iv_paystatus_order_detail.setBackgroundResource(R.mipmap.icon_pay_success_detail);
                            } else {
                                if (orderDetailResBean.getStatus() == 1 || orderDetailResBean.getStatus() == 3) {
                                    ll_pay_method_order_detail.setVisibility(View.VISIBLE);
                                }
                                if (orderDetailResBean.getStatus() == 3) {
                                    iv_paystatus_order_detail.setBackgroundResource(R.mipmap.icon_pay_fail_detail);
                                }
                                if (orderDetailResBean.getStatus() == 1) {
                                    iv_paystatus_order_detail.setBackgroundResource(R.mipmap.icon_paying);
                                }
                            }
                            //支付金额
                            tv_pay_money_pay_message.setText("支付金额：" + orderDetailResBean.getTotalFee() + "元");

                            //订单状态
                            tv_paystatus_order_detail.setText(statuses[orderDetailResBean.getStatus()]);

                            //订项目
                            if (orderDetailResBean.getThumb() != null) {
                                Uri uri = Uri.parse(orderDetailResBean.getThumb());
                                iv_icon_product_product_message.setImageURI(uri);
                            }
                            tv_product_name_product_message.setText(orderDetailResBean.getName());
                            tv_product_price_product_message.setText(orderDetailResBean.getPrice()+"元");
                            // Every status except 2 shows the pay bar with the total. The button
                            // is wired only when an order id is present, so without an id it does
                            // nothing when tapped.
                            if (orderDetailResBean.getStatus() != 2) {
                                ll_pay_order_detail.setVisibility(View.VISIBLE);
                                tv_total_price_order_detail.setText("合计：" + orderDetailResBean.getTotalFee() + "元");
                                if (!TextUtils.isEmpty(orderId)) {
                                    tv_ok_order_detail.setOnClickListener(OrderDetailActivity.this);
                                }
                            } else {
                                ll_pay_order_detail.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 does nothing. Other codes are only logged, and the views keep their
                // layout defaults.
                if (code == 0) {
                } else {
                    LogUtils.e(TAG, "获取订单详情失败");
                }

            }
        });
    }

    //获取支付订单信息
    private void getPayInfo(String orderId, final int payType) {
        // The request body carries the order id and the chosen method as the fields "orderId" and
        // "payMethod".
        JSONObject jo = new JSONObject();
        jo.put("orderId", orderId);
        jo.put("payMethod", payType);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_PAY_INFO, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult){
                    try {
                        PayInfoBean payInfoBean = JSON.parseObject(json, PayInfoBean.class);
                        if (payInfoBean!=null){
                            // Type 1 takes the Alipay path with the server's order string and
                            // signature. Every other type takes the WeChat path, because onClick
                            // has already dropped type 0.
                            if (payType == 1){
                                PayInfoBean.AliPayInfoBean aliPayInfo = payInfoBean.getAliPayInfo();
                                String orderInfo = aliPayInfo.getOrderInfo();
                                String sign = aliPayInfo.getSign();
                                alIpay(orderInfo,sign);
                            }else{
                                PayInfoBean.WeiPayInfoBean weiPayInfo = payInfoBean.getWeiPayInfo();
                                wxpay(weiPayInfo);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code!=0){
                    LogUtils.e(TAG, msg);
                }
            }
        });
    }

    //微信支付
    public void wxpay( PayInfoBean.WeiPayInfoBean weiPayInfo){
        WechatPay.pay(this, weiPayInfo);
    }

    //支付宝支付
    public void alIpay(String orderInfo,String sign){

        // The signature is checked before the payment is launched. If the check fails, no payment
        // starts and no message is shown.
        boolean isCheck = AlipayAPI.checkSign(orderInfo, sign);
        if (isCheck) {
            try {
                // Builds the order info, then the URL-encoded signature in quotes, then the
                // sign-type pair. For order info a=1 and signature x+y this gives
                // a=1&sign="x%2By"& followed by getSignType().
                String payInfo = orderInfo + "&sign=\""
                        + URLEncoder.encode(sign, "UTF-8")
                        + "\"&" + AlipayAPI.getSignType();

                Alipay.pay(this, payInfo);
                LogUtils.e("alipay", payInfo);
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    //接收EventBus支付成功的消息
    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // EventBus delivers this on the main thread, so the toast and finish can touch the UI
        // directly. On success the page closes; on failure it stays open for another try.
        if (msg.isSucceed) {
            ToastUtils.showToast("支付成功！");
            finish();
        } else {
            ToastUtils.showToast("支付失败，请重试！");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView, so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
        // Cancels the latest request if it is still in flight.
        if (requestCall!=null){
            requestCall.cancel();
        }
        // When the page was opened from a push and AppManager reports no remaining activities,
        // SkipActivity is started so the app still has a screen after this one closes.
        boolean isPushOpen = getIntent().getBooleanExtra("isPushOpen", false);
        if (isPushOpen) {
            int activitySize = AppManager.getInstance().getActivitySize();
            if (activitySize == 0) {
                Intent intent = new Intent(this, SkipActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok_order_detail://弹出选择弹框
                // The dialog receives the order's total fee. A returned type of 0 sends no
                // request; any other type fetches payment info for this order.
                PayDailog payDailog = new PayDailog(this, orderDetailResBean.getTotalFee(), new PayDailog.PayTypeCallBack() {
                    @Override
                    public void payType(int payType) {
                        if (payType==0){
                            return;
                        }
                        getPayInfo(orderId,payType);
                    }
                });
                payDailog.show();
                break;
            default:
                break;
        }
    }
}
