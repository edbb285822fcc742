/*
 * Lets the user pick a membership plan and pay for it with Alipay, WeChat Pay or wallet balance.
 * initView works out the plan type from the intent and wires up the payment radio buttons and the
 * bottom password dialog. initData then loads the plans for that type and preselects the first
 * one. The fields pay_id and time_length hold the current plan, and pay_type holds the chosen
 * method; the pay button reads them and posts a request to PAY_URL. Each successful payment ends
 * in getDataFromServer, which saves the refreshed level and expiry, and whose onAfter then
 * finishes the activity.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.PayResult2;
import com.lorravan.info.informationplatform.bean.PayM;
import com.lorravan.info.informationplatform.bean.PayM2;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.bean.VipTypeBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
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
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Map;

public class GouMaiVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plans shown in listview. getvip replaces the whole list. Each item's check flag is 1 for the
     * selected row and 0 for the rest, and the adapter draws the tick icon from it.
     */
    ArrayList<VipTypeBean> datas = new ArrayList<>();

    ListView listview;
    RadioButton rb_weixin, rb_zhifubao, rb_yue;
    private Button btn_pay;
    private String PAY_URL;
    CommonAdapter adapter;
    private int id;
    /**
     * Plan category sent to VIP_TYPE. It must be resolved in initView before initData calls
     * getvip.
     */
    private int type = 2;
    private GridPasswordView pswView;
    private BottomBaseDialog dialog;
    private String pay_pass;
    private RequestCall requestCall;
    private String goumaiid = "";
    /**
     * Empty until a plan is selected, by getvip's preselection or a row tap. The pay button
     * refuses to go on while it is empty, so it also serves as the plan-chosen flag.
     */
    private String time_length = "";
    /**
     * Starts at 1 to match the Alipay radio button clicked in initView. The same value is sent as
     * pay_type in every payment body.
     */
    private int pay_type = 1; //1=支付宝 2=微信 3=钱包余额支付
    /**
     * Id of the selected plan, sent as "id" in all three payment requests.
     */
    private String pay_id;
    /**
     * Message what value the Alipay worker thread uses to reach mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI api;//微信接口API

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_gou_mai_vip;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 1. That maps to type 1, the same list as id 5; every other
        // id maps to type 2. Callers that know the plan type send it as "type", which wins.
        id = getIntent().getIntExtra("id", 1);
        if (id == 1 || id == 5) {
            type = 1;
        } else {
            type = 2;
        }
        type = getIntent().getIntExtra("type", type);
        initActionBar(false);
        getTitleTextView().setText("会员购买");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Registered here so that payByWx can call sendReq on this instance later.
        api.registerApp("YOUR_WX_APP_ID");

        listview = (ListView) findViewById(R.id.listview);

        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        rb_yue = (RadioButton) findViewById(R.id.rb_yue);

        btn_pay = (Button) findViewById(R.id.btn_pay);

        // Registered before any payment can start, so onEventMainThread is ready for
        // EventBusWxPayMsg. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        //默认选择支付宝支付
        rb_zhifubao.performClick();
        // performClick runs before any listener is attached, so onClick does not run for it. That
        // is why pay_type already defaults to 1.
        rb_weixin.setOnClickListener(this);
        rb_zhifubao.setOnClickListener(this);
        rb_yue.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // 对话框
        dialog = new BottomBaseDialog(GouMaiVipActivity.this) {
            private TextView tv_forgetPwd;
            private ImageView img_back;
            private String pwd;

            @Override
            public View onCreateView() {
                // pswView is only assigned when the dialog builds this view. That is why onClick
                // null-checks it before clearing.
                View view = View.inflate(GouMaiVipActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetPwd);
                pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                img_back = (ImageView) view.findViewById(R.id.img_back);
                // 返回按钮
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // 重置支付密码
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
                // 去支付监听
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {

                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // Fires once the password grid is full. The typed password goes straight
                        // to payByQB, and the dialog closes without waiting for the server's
                        // answer.
                        pay_pass = psw;
                        payByQB(pay_pass);
                        dismiss();
                    }
                });
                return view;
            }

            @Override
            public void setUiBeforShow() {
                // 设置是焦点
                pswView.setFocusable(true);
            }
        };


    }

    @Override
    protected void initData() {

        // The three payment methods share this URL; only the pay_type and pay_pass fields in the
        // body differ.
        PAY_URL = HttpConstant.PAY_URL;

        getvip();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Single selection: clear every check flag first, then mark the tapped row and
                // copy its id and duration into the selection fields before redrawing.
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setCheck(0);
                }

                pay_id = datas.get(position).getId();//选中的会员编号ID
                goumaiid = datas.get(position).getId();//选中的会员ID
                time_length = datas.get(position).getTime_length();//选中的会员时长
                datas.get(position).setCheck(1);
                adapter.notifyDataSetChanged();

            }
        });


    }

    public void getvip() {

        JSONObject jo = new JSONObject();
        // The server returns the plans for this type, for example type 1 when the screen was
        // opened with id 1 or 5.
        jo.put("type", type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.VIP_TYPE, jo);
        requestCall.execute(new MyCallBack(GouMaiVipActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {

                    try {
                        // datas gets a new list object, so a new adapter is built below instead of
                        // notifying an old one. An empty array throws at get(0), which is caught
                        // below. That leaves no adapter and an empty time_length, so the pay
                        // button keeps asking for a plan.
                        datas = (ArrayList<VipTypeBean>)
                                JSONObject.parseArray(s, VipTypeBean.class);

                        // The first plan is preselected, so the user can pay without tapping a
                        // row.
                        goumaiid = datas.get(0).getId();
                        //添加选中的会员时长
                        time_length = datas.get(0).getTime_length();
                        datas.get(0).setCheck(1);
                        pay_id = datas.get(0).getId();

                        adapter = new CommonAdapter<VipTypeBean>(GouMaiVipActivity.this, R.layout.item_huiyuanleixing, datas) {
                            @Override
                            protected void convert(ViewHolder viewHolder, VipTypeBean item, int position) {

                                viewHolder.setText(R.id.tv_vipname, item.getName());
                                viewHolder.setText(R.id.vipqian, item.getPrice() + "元");
                                ImageView img_x = (ImageView) viewHolder.getView(R.id.img_x);
                                if (item.getCheck() == 1) {

                                    img_x.setImageResource(R.drawable.ic_action_051);
                                } else {

                                    img_x.setImageResource(R.drawable.ic_action_050);
                                }

                            }
                        };
                        listview.setAdapter(adapter);
                    } catch (Exception e) {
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

    @Override
    public void onClick(View v) {
        // The radio buttons only record pay_type; the pay button dispatches on it. For example,
        // tapping the balance button sets 3, and the next pay tap checks IS_SETPWD before showing
        // the password dialog.
        switch (v.getId()) {
            case R.id.rb_zhifubao:
                pay_type = 1;
                break;
            case R.id.rb_weixin:
                pay_type = 2;
                break;
            case R.id.rb_yue:
                pay_type = 3;
                break;
            case R.id.btn_pay:
                if (TextUtils.isEmpty(time_length)) {
                    ToastUtils.showToast("请选择会员类型");
                    return;
                }
                if (pay_type == 1) { //支付宝
                    payByZFB();
                } else if (pay_type == 2) {//微信
                    payByWx();
                } else if (pay_type == 3) {
                    // A value of 0, which is also the default when the key is absent, means no
                    // payment password is set. In that case the user is offered the setup screen
                    // instead of the input dialog.
                    int is_setpwd = SharedPrefUtils.getInt(this, "IS_SETPWD", 0);
                    if (is_setpwd == 0) {
                        showAlertNoSetPwd();
                    } else {
                        if (dialog != null) {
                            if (pswView != null) {
                                // Clearing first means a reopened dialog starts empty, so
                                // onInputFinish fires only for a newly typed password.
                                pswView.clearPassword();
                            }
                            dialog.show();
                            showInputMethodWindow();
                        }
                    }

                }
                break;
        }

    }

    //提示：您还未设置支付密码，是否现在去设置？
    private void showAlertNoSetPwd() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(1)//
                .titleTextSize(16f)
                .cornerRadius(10)
                .widthScale(0.8f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13f)
                .btnText("取消", "去设置")
                .content("您还未设置过支付密码，现在去设置？")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)
                .show();

        // The listeners are attached after show(). The first handles 取消 and only dismisses; the
        // second handles 去设置 and opens XiuGaiZhiFuMiMaActivity.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(GouMaiVipActivity.this, XiuGaiZhiFuMiMaActivity.class);
                startActivity(intent);
            }
        });

    }


    //微信支付
    private void payByWx() {
        // Asks the server to create the order. The pay_info object in the reply carries every
        // field the WeChat PayReq needs.
        JSONObject jo = new JSONObject();
        jo.put("time_length", time_length);
        jo.put("pay_type", pay_type);
        jo.put("id", pay_id);
        requestCall = OkHttpApi.getInstance().doPost(PAY_URL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                if (hasResult) {
                    PayM2 payM = JSONObject.parseObject(s, PayM2.class);
                    PayM2.PayInfoBean data = payM.getPay_info();
                    PayReq req = new PayReq();
                    req.appId = data.getAppid();
                    req.partnerId = data.getPartnerid();
                    req.prepayId = data.getPrepayid();
                    req.nonceStr = data.getNoncestr();
                    // PayReq holds the timestamp as a String, so the value from pay_info is
                    // converted by concatenation.
                    req.timeStamp = data.getTimestamp() + "";
                    // Fixed package value for WeChat app payment. The signature in req.sign comes
                    // from the server with the other fields.
                    req.packageValue = "Sign=WXPay";
                    req.sign = data.getSign();
                    api.sendReq(req);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0 && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView. Without it, EventBus would keep delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // Sends the WeChat outcome through the same handler the wallet payment uses, so both show
        // the same toasts and both refresh on success.
        if (msg.isSucceed) {
            //支付成功后刷新用户信息
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Shared by WeChat and wallet payments. what 1 means paid: it shows a toast and calls
     * getDataFromServer, which closes the screen. what 2 only shows a retry toast and leaves the
     * screen open for another attempt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtils.showToast("支付成功！");
                getDataFromServer();
            } else if (msg.what == 2) {
                ToastUtils.showToast("支付失败，请重试！");
            }
        }
    };

    //支付宝支付
    private void payByZFB() {
        JSONObject jo = new JSONObject();
        jo.put("time_length", time_length);
        jo.put("pay_type", pay_type);
        jo.put("id", pay_id);
        requestCall = OkHttpApi.getInstance().doPost(PAY_URL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                if (hasResult) {

                    // Here pay_info is a ready order string handed unchanged to the Alipay SDK.
                    // The WeChat reply instead holds an object, which is why it is parsed as
                    // PayM2.
                    PayM payM = JSONObject.parseObject(s, PayM.class);
                    String oederInfo = payM.getPay_info();

                    final String orderInfo = oederInfo;   // 订单信息

                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The
                    // result map comes back to the main thread through mHandler.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(GouMaiVipActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

        });

    }

    /**
     * Handles only SDK_PAY_FLAG from the Alipay thread. Success refreshes the user info, as the
     * other two payment types do, and that request's onAfter finishes the screen.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult2 payResult = new PayResult2((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status 9000 counts as success. Any other status shows the failure
                    // toast and keeps the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast("支付成功");
                        getDataFromServer();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(GouMaiVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 钱包余额支付 pay_type = 3 ， pay_pass !=null
     *
     * @param pay_pass
     */
    private void payByQB(String pay_pass) {
        // Sends the password typed in the dialog along with the plan. Success arrives through
        // handleCodeError with code 0, not through handleResult, which is left empty.
        final JSONObject jo = new JSONObject();
        jo.put("time_length", time_length);
        jo.put("pay_type", pay_type);
        jo.put("pay_pass", pay_pass);
        jo.put("id", pay_id);
        requestCall = OkHttpApi.getInstance().doPost(PAY_URL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 sends what 1, which shows the success toast and refreshes. A non-zero
                // code shows the server's message, or nothing if the message is empty.
                if (code == 0) {
                    handler.sendEmptyMessage(1);
                }
                if (code != 0 && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }

        });
    }

    /**
     * 获取后台数据
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        // Posts an empty body to USER_INFO to get the account state after payment.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(GouMaiVipActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                if (hasResult) {
                    try {
                        // Stores level_id and expire_time, so later reads of those preference keys
                        // reflect the new membership. A parse failure is only logged.
                        UserInfoM userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            int level_id = userInfoM.getLevel_id();
                            SharedPrefUtils.putInt(GouMaiVipActivity.this, "level_id", level_id);
                            String expire_time = userInfoM.getExpire_time();
                            SharedPrefUtils.putString(GouMaiVipActivity.this, "expire_time", expire_time);
                        }
                    } catch (Exception e) {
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
                finish();
            }
        });
    }

}
