/*
 * Shows one product order's details, fetched from the server by the order id passed in the
 * launching Intent, and lets the user pay an order that is still unpaid. getDataFromServer fills
 * every view from the parsed OrderDetailM and keeps that object in a field, which the copy button,
 * the pay button and the password dialog read later. Pay types 1 and 2 go through payOrder to the
 * Alipay helper or to wxPay. Type 3 first calls getIsSetPwd, which either opens the password
 * dialog, whose finished input calls payOrderbyQB, or offers to open the password-setting screen.
 * A WeChat result arrives as an EventBus event, and both that event on success and a successful
 * balance payment re-fetch the order so its status refreshes.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Alipay;
import com.lorravan.info.informationplatform.bean.OrderDetailM;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 商品订单详情界面
 */
public class ShangPinDingDanInfoActivity extends BaseActivity {

    /**
     * Views are bound by findViewById in initView, but their texts and listeners are set only in
     * getDataFromServer's result callback.
     */
    ImageView img_order_shangpin;
    LinearLayout ll_zhifu;
    TextView tv_xingming;
    TextView tv_dizhi;
    TextView tv_order_namesp;
    TextView tv_order_numsp;
    TextView tv_order_jinesp;
    TextView tv_order_guige;
    TextView tv_yunfei;
    TextView tv_zongjia;
    TextView tv_beizhu;
    TextView tv_dingdanhao;
    TextView tv_fuzhi;
    TextView tv_xiadantime;
    TextView tv_wuliudanhao;
    TextView tv_zongjine;
    TextView tv_jiaoyu;
    TextView tv_zhifu;
    TextView tv_zhifustatus;

    /**
     * The order id comes from the launching Intent and is kept so that refreshes after a payment
     * query the same order.
     */
    private String orderId;
    /**
     * Holds the most recent request; each new detail, pay or user-info request overwrites it.
     */
    private RequestCall requestCall;
    /**
     * The last parsed order detail. It is null until the first detail request succeeds, and the
     * copy, pay and password-input callbacks all read it.
     */
    private OrderDetailM orderDetailM;
    /**
     * The password grid inside the bottom dialog. It is assigned only when that dialog's
     * onCreateView runs.
     */
    private GridPasswordView pswView;
    /**
     * A bottom dialog for entering the payment password. It is created once in initView and shown
     * from getIsSetPwd when a password exists.
     */
    private BottomBaseDialog dialog;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_shang_pin_ding_dan_info;
    }

    @Override
    protected void initView() {

        initActionBar(false);
        // Registers this activity so onEventMainThread receives WeChat pay results; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        getTitleTextView().setText("订单详情");
        getRightButtonText().setText("取消订单");
        // The cancel-order text is set, but the button starts hidden, and nothing in this class
        // shows it.
        getRightButtonText().setVisibility(View.GONE);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        img_order_shangpin= (ImageView) findViewById(R.id.img_order_shangpin);
        ll_zhifu= (LinearLayout) findViewById(R.id.ll_zhifu);
        tv_xingming= (TextView) findViewById(R.id.tv_xingming);
        tv_dizhi= (TextView) findViewById(R.id.tv_dizhi);
        tv_order_namesp= (TextView) findViewById(R.id.tv_order_namesp);
        tv_order_numsp= (TextView) findViewById(R.id.tv_order_numsp);
        tv_order_jinesp= (TextView) findViewById(R.id.tv_order_jinesp);
        tv_order_guige= (TextView) findViewById(R.id.tv_order_guige);
        tv_yunfei= (TextView) findViewById(R.id.tv_yunfei);
        tv_fuzhi= (TextView) findViewById(R.id.tv_fuzhi1);

        tv_zongjia= (TextView) findViewById(R.id.tv_zongjia);
        tv_beizhu= (TextView) findViewById(R.id.tv_beizhu);
        tv_dingdanhao= (TextView) findViewById(R.id.tv_dingdanhao);
        tv_xiadantime= (TextView) findViewById(R.id.tv_xiadantime);
        tv_zhifustatus= (TextView) findViewById(R.id.tv_zhifustatus);
        tv_jiaoyu= (TextView) findViewById(R.id.tv_jiaoyu);
        tv_wuliudanhao= (TextView) findViewById(R.id.tv_wuliudanhao);
        tv_zongjine= (TextView) findViewById(R.id.tv_zongjine);
        tv_zhifu= (TextView) findViewById(R.id.tv_zhifu);

        // The dialog is only constructed here. Its views come from onCreateView, and
        // setUiBeforShow and the password listener depend on pswView, which that method assigns.
        dialog = new BottomBaseDialog(this) {
            private TextView tv_forgetPwd;
            private ImageView img_back;
            private String pwd;

            @Override
            public View onCreateView() {
                View view = View.inflate(ShangPinDingDanInfoActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetPwd);
                pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                img_back = (ImageView) view.findViewById(R.id.img_back);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the payment-password screen from inside the dialog, and the dialog
                        // itself is not dismissed.
                        Intent intent = new Intent(view.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // Once every grid cell is filled, the dialog closes and the whole entered
                        // password is sent with pay type 3 for the currently loaded order. The
                        // status display labels channel 3 as balance payment.
                        dismiss();
                        payOrderbyQB(3, orderDetailM.getOrder_id(), psw);

                    }
                });
                return view;
            }

            @Override
            public void setUiBeforShow() {
                // Makes the password grid focusable before the dialog appears, which relies on
                // onCreateView having already set pswView.
                pswView.setFocusable(true);
            }
        };
    }



    @Override
    protected void initData() {

        Intent intent=getIntent();
        // The order id is read under the key "orderId". If the extra is missing, orderId is null
        // and is passed on to the request as it is.
        orderId=intent.getStringExtra("orderId");
        getDataFromServer(orderId);

    }

    /**
     * Posts the order id to the order-detail endpoint. On a result, it parses the response into
     * orderDetailM and fills every view. It is also called again after a successful payment, so
     * the status and the payment bar reflect the new state.
     */
    public  void getDataFromServer(String orderId){
        JSONObject jo=new JSONObject();
        jo.put("order_id",orderId);


        requestCall= OkHttpApi.getInstance().doPost(HttpConstant.ORDER_DETAIL,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // Any exception while parsing or filling views is caught and printed, for example
                // a null address or attach object. The views already filled by that point keep
                // their new text.
                try{
                    if(hasResult){
                        orderDetailM=JSONObject.parseObject(s,OrderDetailM.class);
                        if(orderDetailM!=null){
                            //收件人姓名和电话
                            if(TextUtils.isEmpty(orderDetailM.getAddress().getMobile())){
                                // With no mobile, the line reads 收件人： followed by the name only.
                                // Otherwise the name and mobile are separated by three spaces.
                                tv_xingming.setText("收件人："+orderDetailM.getAddress().getName());
                            } else {
                                tv_xingming.setText("收件人："+orderDetailM.getAddress().getName()+"   "+orderDetailM.getAddress().getMobile());
                            }
                            //收件人地址
                            if(TextUtils.isEmpty(orderDetailM.getAddress().getStreet())){
                                // Province, city and district are joined with no separator. The
                                // street is added only when it is non-empty, so a null street
                                // never adds the text null.
                                tv_dizhi.setText("收件地址："+orderDetailM.getAddress().getProvince()
                                        +orderDetailM.getAddress().getCity()+orderDetailM.getAddress().getDistrict());
                            } else {
                                tv_dizhi.setText("收件地址："+orderDetailM.getAddress().getProvince()
                                        +orderDetailM.getAddress().getCity()+orderDetailM.getAddress().getDistrict()
                                        +orderDetailM.getAddress().getStreet());
                            }
                            //商品图片
                            String target_thumb=orderDetailM.getAttach().getTarget_thumb();
                            // Loads the product thumbnail with Glide and shows the mall default
                            // icon until the image arrives.
                            Glide.with(context).load(target_thumb).placeholder(R.mipmap.icon_mall_default).into(img_order_shangpin);
                            //商品名字
                            tv_order_namesp.setText(""+orderDetailM.getSubject());
                            //商品规格
                            tv_order_guige.setText("规格："+orderDetailM.getAttach().getTarget_unit());
                            //商品金额
                            tv_order_jinesp.setText(""+orderDetailM.getAttach().getPrice());
                            //商品数量
                            tv_order_numsp.setText("x"+orderDetailM.getAttach().getPurchase_quantity());
                            //运费
                            double postalFee = orderDetailM.getPostal_fee();
                            // This is an exact comparison with zero. A fee of 0 shows the
                            // free-shipping label 包邮, while a fee of 8.0 shows ￥8.0.
                            if(postalFee==0){
                                //包邮
                                tv_yunfei.setText("包邮");
                            }else {
                                //运费
                                tv_yunfei.setText("￥"+postalFee);
                            }
                            //总价
                            tv_zongjia.setText("￥"+orderDetailM.getAmount());
                            //备注
                            if(TextUtils.isEmpty(orderDetailM.getNote())){
                                // A null or empty note shows the no-remark placeholder text
                                // instead.
                                tv_beizhu.setText("暂无备注");
                            } else {
                                tv_beizhu.setText(orderDetailM.getNote());
                            }
                            //订单号
                            tv_dingdanhao.setText("订单号："+ orderDetailM.getOrder_id());
                            //复制订单号
                            tv_fuzhi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 得到剪贴板管理器
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the bare order id, without the 订单号： prefix shown on
                                    // screen, and then confirms with a long toast.
                                    cm.setText(orderDetailM.getOrder_id());
                                    Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();

                                }
                            });


                            //下单时间
                            tv_xiadantime.setText("下单时间："+orderDetailM.getCreate_time());
                            //交易状态
                            int status=orderDetailM.getStatus();
                            // Status 1 means unpaid: the payment bar shows the order amount and a
                            // pay button. Status 2 means paid and shows the pay channel, and
                            // status 3 shows a failure label. Any other value leaves the status
                            // views unchanged.
                            if(status==1){

                                tv_zhifustatus.setText("待支付");
                                tv_jiaoyu.setVisibility(View.GONE);
                                ll_zhifu.setVisibility(View.VISIBLE);
                                //总计金额
                                tv_zongjine.setText(""+orderDetailM.getAmount());
                                //支付
                                tv_zhifu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
//                                        需要传递支付信息
                                        new PayPupWindow(ShangPinDingDanInfoActivity.this, "" + orderDetailM.getAmount(), new PayPupWindow.PayTypeCallBack() {
                                            @Override
                                            public void payType(int payType) {
                                                // Types 1 and 2 share payOrder, which picks Alipay
                                                // or WeChat by the same number. Type 3 needs a
                                                // password, so it first checks whether one has been
                                                // set. Any other type does nothing.
                                                switch (payType) {
                                                    case 1:
                                                    case 2:
                                                        payOrder(payType, orderDetailM.getOrder_id());
                                                        break;
                                                    case 3:
                                                        getIsSetPwd();

                                                        break;
                                                }
                                            }
                                        }).show();
                                    }
                                });
                            }else if(status==2){

                                tv_zhifustatus.setText("已支付");
                                tv_jiaoyu.setVisibility(View.VISIBLE);
                                ll_zhifu.setVisibility(View.GONE);
                                // Channels 1, 2 and 3 map to Alipay, WeChat and balance payment.
                                // Any other value leaves tv_jiaoyu's previous text, though the
                                // view is still made visible.
                                int pay_channel_type = orderDetailM.getPay_channel_type();
                                switch (pay_channel_type) {
                                    case 1:
                                        tv_jiaoyu.setText("支付方式：支付宝");
                                        break;
                                    case 2:
                                        tv_jiaoyu.setText("支付方式：微信");
                                        break;
                                    case 3:
                                        tv_jiaoyu.setText("支付方式：余额支付");
                                        break;
                                }
                            }else if(status==3){

                                tv_zhifustatus.setText("支付失败");
                                tv_jiaoyu.setVisibility(View.GONE);

                            }



                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
               // A failure only logs, so the views keep whatever they showed before.
               if(code!=0){
                   LogUtils.e("=-=","获取订单详情失败");
               }
            }
        });
    }

    /**
     * Asks the order endpoint for third-party payment data and hands it to the matching SDK. The
     * response is parsed into the Alipay or WeChat model according to payType, so payType must be
     * 1 or 2 here.
     */
    private void payOrder(final int payType, String order_id) {

        JSONObject jo = new JSONObject();
        jo.put("pay_type", payType);
        jo.put("order_id", order_id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    if (payType == 1) {
                        // For Alipay, the nested pay_info string is the order string passed
                        // unchanged to Alipay.pay.
                        OrderZFBResultM zfbData = JSONObject.parseObject(s, OrderZFBResultM.class);
                        String orderInfo = zfbData.getPay_info().getPay_info();
                        Alipay.pay(ShangPinDingDanInfoActivity.this, orderInfo);
                    } else if (payType == 2) {
                        // For WeChat, the nested pay_info object carries the fields that wxPay
                        // copies into a PayReq.
                        OrderWXResultM wxData = JSONObject.parseObject(s, OrderWXResultM.class);
                        //调取微信平台支付
                        wxPay(wxData.getPay_info().getPay_info());

                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // The server message is shown only for a non-zero code with a non-empty message;
                // otherwise the failure is silent.
                if (code != 0 && !TextUtils.isEmpty(msg))
                    ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 微信支付
     */
    private void wxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean pay_info) {
        //把从服务器获取过来的PayReq信息发送给微信平台
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The app is registered with WeChat before sending. The request is sent only when WeChat
        // is installed and supports the API; otherwise a toast asks the user to install it.
        api.registerApp("YOUR_WX_APP_ID");
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            PayReq payReq = new PayReq();
            payReq.appId = pay_info.getAppid();
            payReq.partnerId = pay_info.getPartnerid();
            payReq.prepayId = pay_info.getPrepayid();
            payReq.nonceStr = pay_info.getNoncestr();
            // The timestamp is turned into a String by concatenation, because PayReq's fields are
            // strings.
            payReq.timeStamp = "" + pay_info.getTimestamp();
            // Fixed package value used by WeChat app payment requests, which is not taken from the
            // server response.
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = pay_info.getSign();
            // sendReq only hands the request to WeChat, and this method does not wait for the
            // payment outcome.
            api.sendReq(payReq);
        } else {
            ToastUtils.showToast( "请先安装微信！");
        }
    }

    /**
     * 微信支付结果返回
     */
    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // On success, the order is re-fetched so its status moves from unpaid to paid. On failure,
        // only a retry toast is shown and the screen stays as it is.
        if (msg.isSucceed) {
            ToastUtils.showToast("支付成功！");
            //刷新获取支付结果
            getDataFromServer(orderId);
        } else {
            ToastUtils.showToast("支付失败，请重试！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 首先从服务器获取当前是否设置密码
     */
    private void getIsSetPwd() {
        // An empty JSON object is posted to the user-info endpoint; the only field read from the
        // reply is whether a payment password is set.
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(ShangPinDingDanInfoActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        UserInfoM userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            // A value of 1 opens the password-entry dialog. Any other value offers
                            // to send the user to set a password first.
                            if (userInfoM.getIs_set_pay_pass() == 1) {
                                //已设置 则输入密码
                                if (dialog != null) dialog.show();
                            } else {
                                // 未设置 则提示用户设置密码
                                showDialog();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed, so the user sees neither dialog.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
    private void showDialog() {
        // This local dialog shadows the password-dialog field and only offers to open the
        // password-setting screen.
        final com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(this);
        dialog.style(1)//
                .titleTextSize(16)//
                .cornerRadius(10)//
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13).widthScale(0.8f)
                .btnText("取消", "去设置")//
                .content("您还未设置过支付密码，现在去设置？")

                    .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                    .contentTextColor(Color.parseColor("#333333")).titleTextColor(Color.BLACK)
                    .btnTextSize(13, 13)
                    .show();
            // Listeners follow the btnText order: the first (cancel) only closes the dialog, and
            // the second closes it and opens XiuGaiZhiFuMiMaActivity.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    //跳转页面
                    Intent intent = new Intent(ShangPinDingDanInfoActivity.this, XiuGaiZhiFuMiMaActivity.class);
                    startActivity(intent);
                }
            });



    }
    /**
     * 参数3：pay_pass  支付密码
     */
    private void payOrderbyQB(final int payType, String order_id, String pay_pass) {

        // Posts the pay type, order id and entered password to the same endpoint payOrder uses.
        JSONObject jo = new JSONObject();
        jo.put("pay_type", payType);
        jo.put("order_id", order_id);
        jo.put("pay_pass", pay_pass);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Success is decided here rather than in handleResult. Code 0 shows a success
                // toast and re-fetches the order. Any other code shows the server message if one
                // is present, for example for a wrong password.
                if (code == 0) {
                    ToastUtils.showToast("支付成功！");
                    getDataFromServer(orderId);
                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }
        });
    }
}
