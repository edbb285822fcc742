/*
 * Binds product orders into list rows and runs the payment flow for unpaid ones. A row with status
 * 2 shows its pay time and hides the pay button; any other status shows the button. The button
 * opens PayPupWindow, which reports a pay type. Types 1 and 2 go through payOrder: it posts to
 * DOWN_ORDER, then hands the parsed response to Alipay or to a WeChat PayReq. Type 3 first checks
 * a saved flag, then either asks the user to set a payment password or opens a password dialog
 * whose finished input is sent through payOrderbyQB. The requestCall, dialog and pswView fields
 * are shared by all rows, and each payment attempt overwrites them.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorravan.info.informationplatform.bean.OrderM;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ShangPinDingDanInfoActivity;
import com.lorravan.info.informationplatform.ui.act.XiuGaiZhiFuMiMaActivity;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderShangPinAdapter extends CommonAdapter<OrderM.DataBean> {
    /**
     * Holds only the latest request; payOrder and payOrderbyQB both reassign it.
     */
    private RequestCall requestCall;
    /**
     * Rebuilt each time the wallet option is chosen, so it refers to the most recent password
     * dialog only.
     */
    private BottomBaseDialog dialog;
    /**
     * Assigned in the dialog's onCreateView and read in setUiBeforShow, so it relies on
     * onCreateView having run first.
     */
    private GridPasswordView pswView;


    public OrderShangPinAdapter(Context context, int layoutId, List<OrderM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final OrderM.DataBean item, int position) {
        ImageView imgae = viewHolder.getView(R.id.img_order_shangpin);
        // The default mall icon stays in place until the thumbnail loads, and centerCrop fills the
        // view by cropping rather than letterboxing.
        Glide.with(mContext).load(item.getAttach().getTarget_thumb()).placeholder(R.mipmap.icon_mall_default).centerCrop().into(imgae);
        viewHolder.setText(R.id.tv_order_namesp, item.getSubject() + "");
        // The prefix labels the unit text as the specification, for example "规格：" followed by
        // target_unit.
        viewHolder.setText(R.id.tv_order_numsp, "规格：" + item.getAttach().getTarget_unit());
        viewHolder.setText(R.id.tv_order_jinesp, "￥" + item.getAmount());
        TextView tv_order_timesp = viewHolder.getView(R.id.tv_order_timesp);
        Button btn_pay = viewHolder.getView(R.id.btn_pay);
        // Status 2 is the only value treated as paid; every other status, including unknown ones,
        // renders as pending with a pay button.
        if (item.getStatus() == 2) {
            viewHolder.setText(R.id.tv_order_statussp, "已支付");
            viewHolder.setText(R.id.tv_order_timesp, item.getPay_time() + "");
            tv_order_timesp.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the time view's space in the row, while the button below is made
            // VISIBLE again because a recycled row may have hidden it.
            tv_order_timesp.setVisibility(View.INVISIBLE);
            viewHolder.setText(R.id.tv_order_statussp, "待支付");
            btn_pay.setVisibility(View.VISIBLE);
        }
        // Set on every bind, so a recycled row always shows its own order number.
        viewHolder.setText(R.id.tv_dingdanhao, "订单编号：" + item.getOrder_id());
        // Opening the detail screen passes the order id under the extra key "orderId".
        viewHolder.getView(R.id.lay_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShangPinDingDanInfoActivity.class);
                        intent.putExtra("orderId", item.getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
        );
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is shown with this row's amount, and the callback captures this row's
                // item, so the payment goes to the order that was tapped.
                new PayPupWindow(mContext, item.getAmount(), new PayPupWindow.PayTypeCallBack() {
                    @Override
                    public void payType(int payType) {
                        // Pay types 1 and 2 take the same server call and are told apart inside
                        // payOrder; type 3 goes through the password check; any other value does
                        // nothing.
                        switch (payType) {
                            case 1://支付宝支付
                                payOrder(payType, item.getOrder_id());
                                break;
                            case 2://微信支付
                                payOrder(payType, item.getOrder_id());
                                break;
                            case 3://钱包支付
                                // The flag defaults to 0 when it was never saved, so a user
                                // without the stored flag is asked to set a password.
                                int is_setpwd = SharedPrefUtils.getInt(mContext, "IS_SETPWD", 0);//0：未设置支付密码  1：已设置
                                if (is_setpwd == 0) {
                                    showAlertNoSetPwd();
                                } else {
                                    // An anonymous BottomBaseDialog supplies its own layout
                                    // through onCreateView and wires its back, forgot-password and
                                    // input listeners there.
                                    dialog = new BottomBaseDialog(mContext) {
                                        private ImageView img_back;
                                        private TextView tv_forgetPwd;
                                        private String pwd;

                                        @Override
                                        public View onCreateView() {
                                            View view = View.inflate(mContext, R.layout.pupwindow_pwd, null);
                                            tv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetPwd);
                                            pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                                            img_back = (ImageView) view.findViewById(R.id.img_back);
                                            img_back.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Closes the password dialog without sending a
                                                    // request.
                                                    dismiss();
                                                }
                                            });
                                            tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Starts the password screen from the tapped view's
                                                    // own context.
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
                                                    dismiss();
                                                    payOrderbyQB(3, item.getOrder_id(), psw);
                                                }
                                            });
                                            return view;
                                        }

                                        @Override
                                        public void setUiBeforShow() {
                                            // Makes the grid focusable just before the dialog
                                            // appears, so it can take input.
                                            pswView.setFocusable(true);
                                        }

                                    };
                                    dialog.show();
                                }
                                break;
                        }

                    }
                }).show();
            }

        });
    }

    //支付订单
    private void payOrder(final int payType, String order_id) {
        // The body carries order_type as the string "4" and pay_type as an int; payOrderbyQB
        // builds the same body and adds pay_pass.
        JSONObject jo = new JSONObject();
        jo.put("order_type", "4");//4:购买商品
        jo.put("pay_type", payType);//1:支付宝 2：微信  3：钱包
        jo.put("order_id", order_id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        // mContext must be an Activity here; any other Context makes this cast throw
        // ClassCastException.
        requestCall.execute(new MyCallBack((Activity) mContext) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // When hasResult is false nothing happens, and no payment SDK is started.
                if (hasResult) {
                    if (payType == 1) {//支付宝支付
                        // The response is parsed into a different bean for each pay type. For
                        // Alipay, the inner pay_info string is passed to Alipay.pay unchanged.
                        OrderZFBResultM zfbData = JSONObject.parseObject(s, OrderZFBResultM.class);
                        String orderInfo = zfbData.getPay_info().getPay_info();
                        Alipay.pay((Activity) mContext, orderInfo);
                    } else if (payType == 2) {//微信支付
                        // For WeChat, the inner pay_info bean holds the fields copied into the
                        // PayReq by wxPay.
                        OrderWXResultM wxData = JSONObject.parseObject(s, OrderWXResultM.class);
                        wxPay(wxData.getPay_info().getPay_info());
                    }

                }
            }

            // A code other than 0 shows the server message if it has one.
            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0 && !TextUtils.isEmpty(msg))
                    ToastUtils.showToast(msg);
            }
        });
    }

    //微信支付
    private void wxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean pay_info) {
        // The API object is created and registered with the same app id, and then the WeChat
        // client is checked before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // The request is sent only when WeChat is installed and supports the API; otherwise the
        // user is told to install WeChat first.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            final PayReq payReq = new PayReq();
            payReq.appId = pay_info.getAppid();
            payReq.partnerId = pay_info.getPartnerid();
            payReq.prepayId = pay_info.getPrepayid();
            payReq.nonceStr = pay_info.getNoncestr();
            // The timestamp is turned into a String because PayReq stores it as text, while
            // packageValue is a fixed "Sign=WXPay".
            payReq.timeStamp = pay_info.getTimestamp() + "";
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = pay_info.getSign();
            api.sendReq(payReq);
        } else {
            ToastUtils.showToast("请先安装微信！");
        }
    }

    //提示密码未设置对话框
    private void showAlertNoSetPwd() {
        // Builds a two-button prompt saying no payment password is set yet.
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.style(NormalDialog.STYLE_TWO)
                .titleTextSize(16)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .widthScale(0.8f)
                .btnText("取消", "去设置")
                .content("您还未设置过支付密码，现在去设置？")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)
                .show();
        // The listeners follow the order of btnText: the first ("取消") only closes the prompt, and
        // the second ("去设置") closes it and opens the password setup screen.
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
                        Intent intent = new Intent(mContext, XiuGaiZhiFuMiMaActivity.class);
                        mContext.startActivity(intent);
                    }
                }
        );
    }

    //钱包支付
    private void payOrderbyQB(final int payType, String order_id, String pay_pass) {
        // Same request as payOrder, plus the entered password under pay_pass.
        JSONObject jo = new JSONObject();
        jo.put("order_type", "4");//4:购买商品
        jo.put("pay_type", payType);//1:支付宝 2：微信  3：钱包
        jo.put("order_id", order_id);
        jo.put("pay_pass", pay_pass);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack((Activity) mContext) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 counts as success. It shows "支付成功！" and posts EventBusWxPayMsg(true, 3),
                // so any EventBus subscriber to that message can react. Any other code shows the
                // server message only when it is non-empty.
                if (code == 0) {
                    ToastUtils.showToast("支付成功！");
                    EventBus.getDefault().post(new EventBusWxPayMsg(true, payType));
                } else if (!TextUtils.isEmpty(msg))
                    ToastUtils.showToast(msg);
            }
        });
    }
}
