/*
 * Shows one ticket's details and lets the user pick a quantity and a coupon, then places an order
 * and starts payment through Alipay or WeChat. initData reads the price-item id, the unit price
 * and the ticket id from the launching Intent, then loads the ticket detail from the server. Only
 * after that load succeeds are the plus and minus buttons wired, so quantity changes depend on
 * that response. The total, apply_money*num - discountFee, is redrawn through mHandler. The chosen
 * coupon and the WeChat pay result both arrive as EventBus events, and handler turns a payment
 * outcome into a toast, plus navigation on success.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Alipay;
import com.lorravan.info.informationplatform.alipay.AlipayAPI;
import com.lorravan.info.informationplatform.bean.ActivityDetailResBean;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.bean.PayInfoBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.popupwindow.PayDailog;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wechat.WechatPay;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ConfirmOrderActivity";
    private TextView tv_address_confirm_order,tv_time_confirm_order,tv_total_price_confirm_order,tv_ok_confirm_order,
            tv_price_confirm_order,tv_title_confirm_order,tv_discount_fee_confirm_order;
    private SimpleDraweeView iv_thumb_confirm_order;
    /**
     * num starts at 1 and the minus button keeps it at 1 or more. discountFee and couponId stay 0
     * until a coupon event arrives. id, apply_money and ticketId are -1 when the Intent lacks the
     * matching extra. All amounts are whole numbers.
     */
    private int num = 1,discountFee,id,apply_money,ticketId,couponId;
    private LinearLayout rl_coupon_confirm_order;
    private String token,title,thumb,orderId;
    private TextView tv_poll_confirm_order;
    private EditText et_note_confirm_order;
    /**
     * Holds only the most recently started request, which is the one onDestroy cancels.
     */
    private RequestCall requestCall;
    private TextView ib_reduce_confirm_order,ib_plus_confirm_order;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("确认订单");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registration must come before the coupon picker or WeChat can post results, because both
        // reach this screen only as events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        iv_thumb_confirm_order = (SimpleDraweeView) findViewById(R.id.iv_thumb_confirm_order);
        tv_title_confirm_order = (TextView) findViewById(R.id.tv_title_confirm_order);
        tv_time_confirm_order = (TextView) findViewById(R.id.tv_time_confirm_order);
        tv_address_confirm_order = (TextView) findViewById(R.id.tv_address_confirm_order);
        tv_price_confirm_order = (TextView) findViewById(R.id.tv_price_confirm_order);
        ib_reduce_confirm_order = (TextView) findViewById(R.id.ib_reduce_confirm_order);
        tv_poll_confirm_order = (TextView) findViewById(R.id.tv_poll_confirm_order);
        ib_plus_confirm_order = (TextView) findViewById(R.id.ib_plus_confirm_order);
        tv_total_price_confirm_order = (TextView) findViewById(R.id.tv_total_price_confirm_order);
        tv_ok_confirm_order = (TextView) findViewById(R.id.tv_ok_confirm_order);
        rl_coupon_confirm_order = (LinearLayout) findViewById(R.id.rl_coupon_confirm_order);
        et_note_confirm_order = (EditText) findViewById(R.id.et_note_confirm_order);
        tv_discount_fee_confirm_order = (TextView) findViewById(R.id.tv_discount_fee_confirm_order);
    }

    @Override
    protected void initData() {
        tv_ok_confirm_order.setOnClickListener(this);
        rl_coupon_confirm_order.setOnClickListener(this);
        token = SharedPrefUtils.getString(this, "token", "");
        id = getIntent().getIntExtra("id", -1);
        apply_money = getIntent().getIntExtra("price", -1);
        ticketId = getIntent().getIntExtra("ticketId", -1);
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The detail URL is the base constant with ticketId appended, so a missing extra requests
        // ".../-1".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ACTIVITY_DETAIL+ticketId);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    ActivityDetailResBean activityDetailResBean = JSONObject.parseObject(s, ActivityDetailResBean.class);
                    title = activityDetailResBean.getTitle();
                    String site = activityDetailResBean.getSite();
                    long start_time = activityDetailResBean.getStart_time();
                    long end_time = activityDetailResBean.getEnd_time();
                    // Both ends are formatted with "MM/dd HH:mm" and joined with " - ", giving a
                    // single line such as "03/05 14:00 - 03/05 18:00".
                    String during = DateUtil.longToString(start_time, "MM/dd HH:mm")+" - "+DateUtil.longToString(end_time, "MM/dd HH:mm");
                    thumb = activityDetailResBean.getThumb();
                    Uri uri = Uri.parse(thumb);
                    iv_thumb_confirm_order.setImageURI(uri);
                    tv_title_confirm_order.setText(title);
                    tv_time_confirm_order.setText("时间:"+during);
                    tv_address_confirm_order.setText("地址:"+site);
                    tv_price_confirm_order.setText("￥"+apply_money+"元");
                    // Example: apply_money 50, num 1, discountFee 0 gives "合计：50"; a 20 coupon
                    // with num 2 later gives 50*2-20 = 80.
                    tv_total_price_confirm_order.setText("合计："+(apply_money*num-discountFee));
                    // The quantity buttons get their listener only here, so taps before the detail
                    // loads, or after a failed load, do nothing.
                    ib_reduce_confirm_order.setOnClickListener(ConfirmOrderActivity.this);
                    ib_plus_confirm_order.setOnClickListener(ConfirmOrderActivity.this);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A code of 0 is not treated as a failure and is not logged.
                if (code != 0)
                    LogUtils.e(TAG, "获取活动信息失败!");
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_reduce_confirm_order:
                    // Once num is 1, a minus tap changes nothing.
                    if (num > 1) {
                        num --;
                        tv_poll_confirm_order.setText(""+num);
                        // The total is redrawn by posting message 1 to mHandler rather than
                        // inline; both paths run on the main thread.
                        mHandler.sendEmptyMessage(1);
                    }
                break;
            case R.id.ib_plus_confirm_order:
                    num ++;
                    tv_poll_confirm_order.setText(""+num);
                    mHandler.sendEmptyMessage(1);
                break;
            case R.id.rl_coupon_confirm_order:
                    // Opens the coupon picker for this price item (targetType 2). The choice does
                    // not return as an activity result but as an EventBusMsgBean handled below.
                    Intent intent = new Intent(ConfirmOrderActivity.this,DiscountCouponActivity.class);
                    intent.putExtra("targetType", 2);
                    intent.putExtra("targetId", id);
                    startActivity(intent);
                break;
            case R.id.tv_ok_confirm_order:
                // A free ticket skips the payment dialog and orders with pay type 0. The button is
                // disabled first so repeated taps do not create duplicate orders.
                if (apply_money==0) {
                    tv_ok_confirm_order.setClickable(false);
                    getWXPayOrder(num, 2, 0);
                    return;
                }
                // The dialog receives the discounted total shown on screen.
                new PayDailog(ConfirmOrderActivity.this, apply_money * num - discountFee, new PayDailog.PayTypeCallBack() {
                    @Override
                    public void payType(int payType) {
                        // Pay type 0 from the dialog sends no order, so a paid ticket never goes
                        // out with pay type 0.
                        if (payType==0) return;
                        getWXPayOrder(num,2,payType);
                    }
                }).show();
                break;
        }
    }

    /**
     * Only message 1 is handled: it recomputes the total from the current num and discountFee.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tv_total_price_confirm_order.setText("合计："+(apply_money*num-discountFee));
                    break;
            }
        }
    };

    /**
     * Builds the order body from ticketId, the fixed string order_type "7", the quantity,
     * pay_type, the price-item id and the note text. It then dispatches the response on payType,
     * so the server reply must match the shape expected for that type.
     */
    private void getWXPayOrder(int num, int goodsType, final int payType) {
        JSONObject jo = new JSONObject();
        jo.put("id",ticketId);
        jo.put("order_type","7");
        jo.put("quantity",num);
        jo.put("pay_type",payType);
        // coupon_id is sent only when the discount is positive, so a coupon worth 0 is not
        // attached to the order.
        if(discountFee>0)
            jo.put("coupon_id",couponId);
        jo.put("price_info_id",id);
        jo.put("note", et_note_confirm_order.getText().toString());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    // Pay type 1 hands the server's signed Alipay string straight to Alipay.pay.
                    // Type 2 passes the WeChat parameters to WxPay. Type 0, the free-ticket path,
                    // counts as paid at once and runs the success message.
                    if (payType==1) {
                        OrderZFBResultM zfbData = JSONObject.parseObject(s, OrderZFBResultM.class);
                        String orderInfo = zfbData.getPay_info().getPay_info();
                        Alipay.pay(ConfirmOrderActivity.this, orderInfo);
                    } else if (payType==2) {
                        OrderWXResultM wxData = JSONObject.parseObject(s, OrderWXResultM.class);
                        WxPay(wxData.getPay_info().getPay_info());
                    } else if (payType==0) {
                        // A free order has no later payment result, so success is signalled here
                        // directly.
                        handler.sendEmptyMessage(1);
                    }

                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // The server message is shown only when it is non-empty and the code is nonzero.
                if (!TextUtils.isEmpty(msg) && code != 0)
                    ToastUtils.showToast(msg);

            }
        });
    }

    private void getPayInfo(String orderId, final int payType) {
        JSONObject jo = new JSONObject();
        jo.put("orderId",orderId);
        jo.put("payMethod",payType);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_PAY_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    PayInfoBean payInfoBean = JSON.parseObject(s, PayInfoBean.class);
                    //1支付宝,2 微信
                    if (payType==1) {
                        PayInfoBean.AliPayInfoBean aliPayInfo = payInfoBean.getAliPayInfo();
                        String orderInfo = aliPayInfo.getOrderInfo();
                        String sign = aliPayInfo.getSign();
                        alIpay(orderInfo,sign);
                    } else {
                        PayInfoBean.WeiPayInfoBean weiPayInfo = payInfoBean.getWeiPayInfo();
                        wxpay(weiPayInfo);
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0)
                    LogUtils.e(TAG, msg);

            }
        });
    }

    public void wxpay(PayInfoBean.WeiPayInfoBean weiPayInfo) {
        WechatPay.pay(ConfirmOrderActivity.this, weiPayInfo);
    }

    /**
     * Payment starts only when AlipayAPI.checkSign accepts the pair; otherwise nothing happens and
     * nothing is shown.
     */
    public void alIpay(String orderInfo, String sign) {
        boolean isCheck = AlipayAPI.checkSign(orderInfo,sign);
        if (isCheck) {
            try {
                // The pay string is orderInfo, then &sign="<UTF-8 URL-encoded sign>"&, then the
                // sign-type text from AlipayAPI. UTF-8 is always supported, so the catch is not
                // expected to run.
                String payInfo = orderInfo + "&sign=" + "\"" + URLEncoder.encode(
                        sign, "UTF-8") + "\"&" + AlipayAPI.getSignType();
                Alipay.pay(ConfirmOrderActivity.this, payInfo);

                LogUtils.e("alipay",payInfo);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // WeChat reports its result asynchronously through this event. Success runs the same path
        // as a free order, while failure only shows a toast and keeps the order screen open for a
        // retry.
        if (msg.isSucceed)
            handler.sendEmptyMessage(1);
        else
            handler.sendEmptyMessage(2);
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Event id 12 carries the selected coupon as "couponId&discountFee". A body with any other
        // number of parts is ignored; a fee such as "20.0" counts in whole yuan.
        if (msg.id==EventBusConstant.DISCOUNT_COUPON) {
            String msgBody = (String) msg.body;
            String[] split = msgBody.split("&");
            if (split!=null && split.length==2) {
                couponId = Integer.valueOf(split[0]);
                discountFee = Double.valueOf(split[1]).intValue();
                // A fee of 0 still overwrites couponId and discountFee, but the label and total
                // are left as they were. Integer.valueOf throws on a non-numeric id part.
                if (discountFee>0) {
                    tv_discount_fee_confirm_order.setText(discountFee+"元优惠券");
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Message 1 is the shared success path: toast, open XZMeettingActivity, and finish this screen
     * so Back does not return to a paid order. Message 2 shows only a failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1) {
                ToastUtils.showToast("支付成功！");
                Intent intent = new Intent(ConfirmOrderActivity.this, XZMeettingActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what==2)
                ToastUtils.showToast("支付失败，请重试！");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering coupon or pay events to a destroyed screen.
        // Cancelling affects only the last request kept in requestCall.
        EventBus.getDefault().unregister(this);
        if (requestCall != null)
            requestCall.cancel();
    }


    /**
     * The WeChat request is sent only when WeChat is installed and supports the API; otherwise the
     * user is told to install it and no request is made.
     */
    private void WxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean pay_info) {
        // 将该app注册到微信
        final IWXAPI wxAPI = WXAPIFactory.createWXAPI(ConfirmOrderActivity.this, "YOUR_WECHAT_APP_ID");
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        if (wxAPI.isWXAppInstalled() && wxAPI.isWXAppSupportAPI()) {
            // 创建支付请求对象
            PayReq request = new PayReq();
            request.appId = pay_info.getAppid();
            request.partnerId = pay_info.getPartnerid();
            request.prepayId= pay_info.getPrepayid();
            request.nonceStr= pay_info.getNoncestr();
            // PayReq takes the timestamp as a string, so the numeric value is concatenated with
            // "".
            request.timeStamp= pay_info.getTimestamp()+"";
            // packageValue is the fixed literal "Sign=WXPay", not a value from the server.
            request.packageValue = "Sign=WXPay";
            request .sign= pay_info.getSign();

            wxAPI.sendReq(request);
        } else {
            ToastUtils.showToast("请先安装微信！");
        }
    }

}
