/*
 * Shows one order's details for the order_id passed in the intent. initView binds the views.
 * initData reads order_id and type, hides the icon for types 1 and 2, and calls getDataFromServer,
 * which posts the id to the order-detail endpoint. The response is parsed into OrderDetailWenDangM
 * and fills the thumbnail, subject, price, order number, time, status and payment channel. The
 * copy button puts the order number on the clipboard and confirms with a one-button dialog from
 * showSucess. orderDetailM is kept as a field so the copy listener can read the parsed order
 * later.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.OrderDetailWenDangM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class ShiPinWenDangOrderInfoActivity extends BaseActivity {

    private RequestCall requestCall;

    /**
     * These text views are filled from the parsed order; tv_fuzhi is the tap target for copying
     * the order number.
     */
    private TextView title, jine, dingdanhao, xiadantime, orderstatus, zhifufangshi, tv_fuzhi;

    private String order_id;
    private OrderDetailWenDangM orderDetailM;

    private SimpleDraweeView img;

    private ImageView icon_sp;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_shi_pin_wen_dang_order_info;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("订单详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiPinWenDangOrderInfoActivity.this.finish();
            }
        });
        img = (SimpleDraweeView) findViewById(R.id.iv_bg);
        icon_sp = (ImageView) findViewById(R.id.icon_sp);
        title = (TextView) findViewById(R.id.tv_title);
        jine = (TextView) findViewById(R.id.tv_amout);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        dingdanhao = (TextView) findViewById(R.id.tv_dingdanhao1);
        xiadantime = (TextView) findViewById(R.id.tv_xiadantime);
        orderstatus = (TextView) findViewById(R.id.tv_zhifustatus);
        zhifufangshi = (TextView) findViewById(R.id.tv_jiaoyu);
    }

    /**
     * Read from the "type" extra with a default of 0. Values 1 and 2 hide icon_sp; any other value
     * leaves it as laid out.
     */
    private int type;

    @Override
    protected void initData() {
        order_id = getIntent().getStringExtra("order_id");
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            icon_sp.setVisibility(View.GONE);
        } else if (type == 2) {
            icon_sp.setVisibility(View.GONE);
        }
        getDataFromServer(order_id);
    }

    public void getDataFromServer(String orderId) {
        JSONObject jo = new JSONObject();
        jo.put("order_id", orderId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ORDER_DETAIL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                try {
                    if (hasResult) {
                        // Parsing and all view updates sit inside the try, so a malformed body or
                        // a failing getter is printed instead of escaping the callback.
                        orderDetailM = JSONObject.parseObject(result, OrderDetailWenDangM.class);
                        if (orderDetailM != null) {
                            // The thumbnail is set only when both the attach object and its URL
                            // are present; otherwise the layout's image stays.
                            if (orderDetailM.getAttach() != null && orderDetailM.getAttach().getTarget_thumb() != null) {
                                String target_thumb = orderDetailM.getAttach().getTarget_thumb();
                                img.setImageURI(target_thumb);
                            }
                            title.setText("" + orderDetailM.getSubject());
                            // pay_way chooses the price text: 1 shows points only, 2 shows yuan
                            // only, and 3 shows both. For example, score 100 and amount 5 give
                            // "100积分+5元". Any other value leaves the price view as it was.
                            int pay_way = orderDetailM.getPay_way();
                            if (pay_way == 1) {
                                jine.setText(orderDetailM.getScore() + "积分");
                            } else if (pay_way == 2) {
                                jine.setText(orderDetailM.getAmount() + "元");
                            } else if (pay_way == 3) {
                                jine.setText(orderDetailM.getScore() + "积分+" + orderDetailM.getAmount() + "元");
                            }
                            dingdanhao.setText("订单号：" + orderDetailM.getOrder_id());
                            // The listener reads the orderDetailM field at click time, so it
                            // copies the order id from the most recently parsed response.
                            tv_fuzhi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(orderDetailM.getOrder_id());
                                    showSucess();
                                }
                            });
                            xiadantime.setText("下单时间：" + orderDetailM.getCreate_time());
                            // Status 1 (pending) and 3 (failed) hide the payment-method line. Only
                            // status 2 shows it, with the text chosen from pay_channel_type;
                            // channel values outside 0 to 3 leave that view's text as laid out.
                            int status = orderDetailM.getStatus();
                            if (status == 1) {
                                orderstatus.setText("待支付");
                                zhifufangshi.setVisibility(View.GONE);
                            } else if (status == 2) {
                                orderstatus.setText("已支付");
                                int pay_channel_type = orderDetailM.getPay_channel_type();//0-积分 1-支付宝 2-微信 3-余额
                                switch (pay_channel_type) {
                                    case 0:
                                        zhifufangshi.setText("支付方式：积分购买");
                                        break;
                                    case 1:
                                        zhifufangshi.setText("支付方式：支付宝");
                                        break;
                                    case 2:
                                        zhifufangshi.setText("支付方式：微信");
                                        break;
                                    case 3:
                                        zhifufangshi.setText("支付方式：余额支付");
                                        break;
                                }
                            } else if (status == 3) {
                                orderstatus.setText("支付失败");
                                zhifufangshi.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only nonzero codes are logged, and the views are not changed on error.
                if (code != 0) {
                    LogUtils.e("=-=", "获取订单详情失败");
                }
            }
        });
    }

    private void showSucess() {
        // Builds a one-button NormalDialog with bounce-in and slide-out animations. Its button
        // listener only dismisses it.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.btnNum(1).titleTextSize(16).cornerRadius(10)
                .showAnim(new BounceTopEnter()).dismissAnim(new SlideBottomExit())
                .contentTextSize(13).content("订单号复制成功").title("提示").btnText("我知道了").btnTextColor(getResources().getColor(R.color.colorMain)).show();

        // 监听按钮点击事件
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
}
