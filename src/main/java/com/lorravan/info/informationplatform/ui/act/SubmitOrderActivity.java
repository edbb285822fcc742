/*
 * Checkout screen for one mall product, where the user picks a quantity, a delivery address and an
 * optional invoice, then pays. initView binds the views, reads the postage rules from shared
 * preferences and wires the quantity stepper, the invoice controls and the submit button. initData
 * must run after initView because it reads views and the postage string set there. initData then
 * fills in the product from the intent and loads the default address. On submit, PayPupWindow
 * returns a pay type: types 1 and 2 go through downOrder and the Alipay or WeChat SDK, and type 3
 * opens a password dialog that calls paybyQB.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lorravan.info.informationplatform.bean.AddListBean;
import com.lorravan.info.informationplatform.bean.CustomerResBean;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow;
import com.lorravan.info.informationplatform.util.AppManager;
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

/**
 * The listeners, the dialog and the network callbacks all share the fields addressId, price, note,
 * invoice_title, invoice_type and isFaPiao, so a value is whatever the last writer stored when a
 * request is built.
 */
public class SubmitOrderActivity extends BaseActivity {

    private static final String TAG = SubmitOrderActivity.class.getSimpleName();
    private LinearLayout lay_noAddress;
    private LinearLayout lay_hasAddress;
    private TextView tv_namePhone;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_danjia;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_jia;
    private TextView tv_jian;
    private TextView tv_nums;
    private TextView tv_extra;
    private CheckBox cb_isFaPiao;
    private LinearLayout lay_fapiao_detail;
    private RadioGroup rg_fapiao;
    private RadioButton rb_company;
    private RadioButton rb_personer;
    private EditText et_fapiao_mark;
    private EditText et_mark;
    private Button btn_submit_order;
    private RequestCall requestCall;
    private String email;
    private String name;
    private String phone;
    private String address;
    /**
     * Recomputed from quantity, unit price and postage by the stepper and by submit; initData only
     * displays a price and leaves this field at 0.00.
     */
    private double price = 0.00;//总金额
    private CustomerResBean.ResultBean result;
    /**
     * Overwritten in initData from the intent extra, which also falls back to -1 when it is
     * absent.
     */
    private int productId = -1;
    private int productType;
    private int productNum = 1;
    private String productName;
    private double productPrice;
    /**
     * Default 2 is replaced by the "payWay" intent extra in initData. It is sent as pay_way and is
     * separate from the pay type chosen in PayPupWindow.
     */
    private int payWay = 2;
    private int buy_score = 0;
    private int score = 0;
    private int invoice_type = 1;//1:个人、2:企业
    /**
     * Mirrors the invoice checkbox. downOrder and paybyQB add invoice fields to the request only
     * while it is true.
     */
    private boolean isFaPiao = false;
    private String invoice_title;
    private String addressId;
    private String note;
    private String pay_pass;
    /**
     * Assigned inside the dialog's onCreateView, so it is null until the dialog has built its
     * view; submit checks for null before clearing it.
     */
    private GridPasswordView pswView;
    private BottomBaseDialog dialog;
    /**
     * Raw preference strings; initView parses them once into the final locals used by the click
     * listeners, and initData parses them again.
     */
    private String mianyougeshu;
    private String youfeiSTR;
    /**
     * Receives what 1 from onEventMainThread after a successful WeChat payment. It then closes
     * MallDetailActivity and this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //微信支付成功
                ToastUtils.showToast("支付成功！");
                AppManager.getInstance().killActivity(MallDetailActivity.class);
                finish();
            }
        }
    };

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        // Uses the product name from the intent as the title, falling back to the fixed
        // submit-order title when the name is absent or empty.
        String productName = getIntent().getStringExtra("productName");
        if (TextUtils.isEmpty(productName)) {
            getTitleTextView().setText("提交订单");
        } else {
            getTitleTextView().setText(productName);
        }
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered here and unregistered in onDestroy; this is needed for onEventMainThread to
        // receive WeChat payment results.
        EventBus.getDefault().register(this);
        lay_noAddress = (LinearLayout) findViewById(R.id.lay_noAddress);
        lay_hasAddress = (LinearLayout) findViewById(R.id.lay_hasAddress);
        tv_namePhone = (TextView) findViewById(R.id.tv_namePhone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_danjia = (TextView) findViewById(R.id.tv_danjia);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_jia = (TextView) findViewById(R.id.tv_jia);
        tv_jian = (TextView) findViewById(R.id.tv_jian);
        tv_nums = (TextView) findViewById(R.id.tv_nums);
        tv_extra = (TextView) findViewById(R.id.tv_extra);
        //从本地读取数据，获取包邮的个数
        mianyougeshu = SharedPrefUtils.getString(SubmitOrderActivity.this, "FREE_NUMBER", "0");
        // Both preference values default to "0". With a free-shipping count of 0, the check geshu
        // <= num is true for every quantity, so postage is never added.
        youfeiSTR = SharedPrefUtils.getString(SubmitOrderActivity.this, "YOU_FEI", "0");
        // Final locals captured by the stepper and submit listeners; preference changes made after
        // this point are not seen by this screen.
        final double youfei = Double.parseDouble(youfeiSTR);
        final int geshu = Integer.parseInt(mianyougeshu);
        tv_extra.setText("邮费:" + youfei + "元(购买" + mianyougeshu + "支以上包邮)");

        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current count back from the TextView, which is the only store of
                // quantity. At 1 it shows a toast and keeps 1, but it still rewrites the text and
                // recomputes the price.
                int num = Integer.parseInt(tv_nums.getText().toString().trim());
                if (num == 1) {
                    ToastUtils.showToast("不能再减了");
                } else {
                    num = num - 1;
                }
                tv_nums.setText("" + num);

                //购买个数未达到包邮个数时加上邮费
                if (geshu <= num) {
                    price = num * productPrice;
                } else {
                    price = num * productPrice + youfei;
                }
                // Example: geshu 3, youfei 10, productPrice 25.5. At num 2 the price is 2*25.5+10
                // = 61.0, shown as "￥61.00". At num 3 it is 76.5, shown as "￥76.50". Below 1 the
                // "#.00" pattern drops the leading zero, so 0.5 shows as ".50".
                String format = new DecimalFormat("#.00").format(price);
                tv_price.setText("￥" + format);
            }
        });
        // No upper bound; each tap adds one and applies the same postage rule as the minus button.
        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(tv_nums.getText().toString().trim());
                num = num + 1;
                tv_nums.setText("" + num);
                //购买个数未达到包邮个数时加上邮费
                if (geshu <= num) {
                    price = num * productPrice;
                } else {
                    price = num * productPrice + youfei;
                }
                String format = new DecimalFormat("#.00").format(price);
                tv_price.setText("￥" + format);
            }
        });
        cb_isFaPiao = (CheckBox) findViewById(R.id.cb_isFaPiao);
        lay_fapiao_detail = (LinearLayout) findViewById(R.id.lay_fapiao_detail);
        rg_fapiao = (RadioGroup) findViewById(R.id.rg_fapiao);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        rb_personer = (RadioButton) findViewById(R.id.rb_personer);
        et_fapiao_mark = (EditText) findViewById(R.id.et_fapiao_mark);
        et_mark = (EditText) findViewById(R.id.et_mark);
        btn_submit_order = (Button) findViewById(R.id.btn_submit_order);

        // Caps the order note at 100 characters.
        et_mark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Read before the user can type, so these are normally empty; the submit listener reads
        // them again.
        note = et_mark.getText().toString().trim();
        invoice_title = et_fapiao_mark.getText().toString().trim();
        // Built once and reused. The library calls onCreateView to build the password view, which
        // is what assigns pswView.
        dialog = new BottomBaseDialog(this) {
            private ImageView img_back;
            private TextView tv_forgetPwd;
            private String pwd;

            @Override
            public View onCreateView() {
                // Keeps the keyboard hidden at first and resizes the window when it appears, so
                // the password grid stays visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                View build = View.inflate(SubmitOrderActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = (TextView) build.findViewById(R.id.tv_forgetPwd);
                pswView = (GridPasswordView) build.findViewById(R.id.pswView);
                img_back = (ImageView) build.findViewById(R.id.img_back);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens XiuGaiZhiFuMiMaActivity from the "forgot password" link, using the
                        // view's context.
                        Intent intent = new Intent(v.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() { //监听密码输入情况，密码输完后进行支付验证
                    @Override
                    public void onTextChanged(String psw) {
                    }

                    @Override
                    public void onInputFinish(String psw) {
                        // Fires once every grid cell is filled. It pays with pay type 3, using the
                        // price, note and invoice_title stored by the last submit and the live
                        // quantity text, then closes the dialog whatever the request's outcome.
                        paybyQB(productId, productType, payWay, 3, price, addressId, tv_nums.getText().toString().trim(), note, psw, invoice_title, invoice_type);
                        dismiss();
                    }
                });
                return build;
            }

            @Override
            public void setUiBeforShow() {
            }
        };

        // Only toggles the detail panel and isFaPiao; the invoice title and type are read at
        // submit time.
        cb_isFaPiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lay_fapiao_detail.setVisibility(View.VISIBLE);
                    isFaPiao = true;
                } else {
                    lay_fapiao_detail.setVisibility(View.GONE);
                    isFaPiao = false;
                }
            }
        });
        // Changes only the hint text; invoice_type itself is decided in the submit listener.
        rg_fapiao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //发票抬头：1:个人 2:公司
                if (rb_company.isChecked()) {
                    et_fapiao_mark.setHint("请输入公司全称");
                } else if (rb_personer.isChecked()) {
                    et_fapiao_mark.setHint("请输入个人抬头");
                }
            }
        });
        btn_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh reads of the note and title, because the values captured during initView
                // predate user input.
                note = et_mark.getText().toString().trim();
                invoice_title = et_fapiao_mark.getText().toString().trim();
                // An empty addressId comes from an empty address list or from no address having
                // loaded yet, and it blocks checkout here.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showToast("请先确定收货地址");
                } else {
                    // Recomputes price with the same rule as the stepper, so the amount sent
                    // matches the displayed quantity even if the stepper was never used.
                    int num = Integer.parseInt(tv_nums.getText().toString().trim());
                    if (geshu <= num) {
                        price = num * productPrice;
                    } else {
                        price = num * productPrice + youfei;
                    }

                    tv_price.setText("￥" + new DecimalFormat("#.00").format(price));
                    // Resets to individual (1) first, so if neither radio button is checked the
                    // request still carries type 1.
                    invoice_type = 1;//默认

                    //invoice_type 1:个人 2:企业
                    if (rb_personer.isChecked()) {
                        invoice_type = 1;
                    } else if (rb_company.isChecked()) {
                        invoice_type = 2;
                    }
                    // An invoice with an empty title stops here with a toast matching the selected
                    // type, before any payment popup opens.
                    if (isFaPiao && TextUtils.isEmpty(invoice_title)) {
                        if (invoice_type == 1)
                            ToastUtils.showToast("请先输入个人抬头");
                        else
                            ToastUtils.showToast("请先输入公司全称");
                    } else {
                        // PayPupWindow shows the amount as a string and reports the chosen pay
                        // type through payType.
                        new PayPupWindow(SubmitOrderActivity.this, price + "", new PayPupWindow.PayTypeCallBack() {
                            @Override
                            public void payType(int payType) {
                                // Types 1 and 2 make the same downOrder call; downOrder branches
                                // on payType when the server responds.
                                if (payType == 1) {
                                    downOrder(productId, productType, payWay, payType, price, score, email, buy_score, addressId, tv_nums.getText().toString().trim(), note, pay_pass, invoice_title, invoice_type);
                                } else if (payType == 2) {
                                    downOrder(productId, productType, payWay, payType, price, score, email, buy_score, addressId, tv_nums.getText().toString().trim(), note, pay_pass, invoice_title, invoice_type);
                                } else if (payType == 3) {
                                    // IS_SETPWD 0 means no payment password yet: the user is
                                    // offered the password-setup screen instead of the input
                                    // dialog.
                                    int is_setpwd = SharedPrefUtils.getInt(SubmitOrderActivity.this, "IS_SETPWD", 0);
                                    if (is_setpwd == 0) {//是否设置支付密码，0：未设置 1：已设置
                                        showAlertNoSetPwd();
                                    } else {

                                        // Clears any digits left over from an earlier attempt
                                        // before reopening the dialog.
                                        if (null != dialog) {
                                            if (null != pswView) {
                                                pswView.clearPassword();
                                            }
                                            dialog.show();
                                            showInputMethodWindow();
                                        }
                                    }
                                }
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * Confirmation dialog: the left button only dismisses, and the right button dismisses and
     * opens XiuGaiZhiFuMiMaActivity to set a payment password.
     */
    private void showAlertNoSetPwd() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(1)
                .titleTextSize(16F)
                .cornerRadius(10F)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13F)
                .btnText("取消", "去设置")//
                .content("您还未设置过支付密码，现在去设置？")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))//
                .titleTextColor(Color.BLACK)//
                .btnTextSize(13F)//
                .show();
        // Listeners are attached after show(); the local dialog shadows the password-dialog field.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(SubmitOrderActivity.this, XiuGaiZhiFuMiMaActivity.class);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * Places and pays a pay-type-3 order in one request to DOWN_ORDER with the entered password.
     * Unlike downOrder, it sends no score, email or buy_score.
     */
    private void paybyQB(int productId, int productType, int payWay, int type, double price, String addressId, String num, String note, String psw, String title, int invoice_type) {
        if (TextUtils.isEmpty(addressId))
            ToastUtils.showToast("请先确定收货地址");
        else {
            JSONObject jo = new JSONObject();
            jo.put("id", productId);
            jo.put("order_type", productType);
            jo.put("pay_way", payWay);
            jo.put("pay_type", type);
            jo.put("amount", price);
            jo.put("address_id", addressId + "");
            jo.put("quantity", num + "");
            jo.put("note", note);
            jo.put("pay_pass", psw);
            jo.put("invoice_title", title);
            // invoice_title is always sent, even when empty; invoice_type is sent only when an
            // invoice was requested.
            if (isFaPiao)
                jo.put("invoice_type", invoice_type);//发票
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            // handleResult does nothing here; this callback treats code 0 in handleCodeError as a
            // successful payment. It closes MallDetailActivity and this screen, and any other code
            // shows the server message if there is one.
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String result, String msg) {
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    switch (code) {
                        case 0:
                            ToastUtils.showToast("支付成功");
                            AppManager.getInstance().killActivity(MallDetailActivity.class);
                            finish();
                            break;
                        default:
                            if (!TextUtils.isEmpty(msg))
                                ToastUtils.showToast(msg);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Creates an order at DOWN_ORDER for Alipay (1) or WeChat (2) and hands the returned pay_info
     * to the matching SDK. payType is final so the async callback can branch on it.
     */
    private void downOrder(int productId, int productType, int payWay, final int payType, double price, int score, String email, int buy_score, String addressId, String num, String note, String pay_pass, String title, int invoice_type) {
        if (TextUtils.isEmpty(addressId))
            ToastUtils.showToast("请先确定收货地址");
        else {
            JSONObject jo = new JSONObject();
            jo.put("id", productId);
            jo.put("order_type", productType);
            jo.put("pay_way", payWay);
            jo.put("pay_type", payType);
            jo.put("amount", price);
            jo.put("score", score);
            jo.put("email", email);
            jo.put("buy_score", buy_score);
            jo.put("address_id", addressId + "");
            jo.put("quantity", num + "");
            jo.put("note", note);
            // Repeats the submit check on the invoice title; if the title is empty it returns
            // before any request is made.
            if (isFaPiao) {
                if (TextUtils.isEmpty(title)) {
                    if (invoice_type == 1)
                        ToastUtils.showToast("请先输入个人抬头");
                    else
                        ToastUtils.showToast("请先输入公司抬头");
                    return;
                } else {
                    jo.put("invoice_title", title + "");
                    jo.put("invoice_type", invoice_type);//发票
                }
            }

            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String result, String msg) {
                    if (hasResult) {
                        // Alipay receives the signed pay_info string. WeChat receives a structured
                        // object that wxPay copies into a PayReq; type 3 needs no SDK step here.
                        if (payType == 1) {//支付宝
                            OrderZFBResultM resultM = JSONObject.parseObject(result, OrderZFBResultM.class);
                            String pay_info = resultM.getPay_info().getPay_info();
                            Alipay.pay(SubmitOrderActivity.this, pay_info);
                        } else if (payType == 2) {//微信
                            OrderWXResultM resultM = JSONObject.parseObject(result, OrderWXResultM.class);
                            wxPay(resultM.getPay_info().getPay_info());
                        } else if (payType == 3) {

                        }
                    }
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // Code 0 with a message is not shown as a toast; any other code shows the
                    // server message when it is non-empty.
                    if (!TextUtils.isEmpty(msg)) {
                        if (code != 0) {
                            ToastUtils.showToast(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a WeChat pay request built from the server's prepay fields. The result comes back
     * through EventBus to onEventMainThread, not through this method.
     */
    private void wxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean payInfo) {
        //微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(SubmitOrderActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Requires WeChat to be installed and to support the API; otherwise it only shows a toast.
        boolean b = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (b) {//如果已经安装
            PayReq req = new PayReq();
            req.appId = payInfo.getAppid();
            req.partnerId = payInfo.getPartnerid();
            req.prepayId = payInfo.getPrepayid();
            req.nonceStr = payInfo.getNoncestr();
            req.timeStamp = payInfo.getTimestamp() + "";
            // Fixed package value for app payments; every other field comes straight from the
            // server response, and the timestamp is converted to a string.
            req.packageValue = "Sign=WXPay";
            req.sign = payInfo.getSign();
            api.sendReq(req);
        } else {
            ToastUtils.showToast("请先安装微信！");
        }
    }

    @Override
    protected void initData() {
        // Reads the product from the intent, defaulting to id and type -1, price 0.00 and payWay
        // 2.
        productId = getIntent().getIntExtra("productId", -1);
        productType = getIntent().getIntExtra("productType", -1);
        productName = getIntent().getStringExtra("productName");
        productPrice = getIntent().getDoubleExtra("productPrice", 0.00);
        payWay = getIntent().getIntExtra("payWay", 2);
        tv_danjia.setText("￥" + new DecimalFormat("#.00").format(productPrice));
        tv_name.setText(productName + "");
        tv_nums.setText(productNum + "");
        double youfei = Double.parseDouble(youfeiSTR);
        // Shows the total for the starting quantity of 1, adding postage unless the free-shipping
        // count is 1 or less. For example, price 25.5 with postage 10 and count 3 shows "￥35.50".
        String format = new DecimalFormat("#.00").format(productPrice + (Integer.parseInt(mianyougeshu) <= productNum ? 0 : youfei));
        tv_price.setText("￥" + format);
        // Loads the address last, so an empty addressId blocks submit until the request returns.
        getDefaultAddress();
    }

    /**
     * Requests the first page of up to 10 addresses and uses the first entry as the delivery
     * address; errors are ignored and the layouts stay as they were.
     */
    private void getDefaultAddress() {
        JSONObject jo = new JSONObject();
        jo.put("per_page", 10);
        jo.put("page", 1);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADDRESS_LIST, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    AddListBean adddatas = JSONObject.parseObject(result, AddListBean.class);
                    // The null check short-circuits before getData() is called. With an empty
                    // list, addressId becomes "" and the no-address panel opens the address
                    // picker.
                    if (adddatas == null || adddatas.getData().size() <= 0) {//没有地址信息
                        lay_hasAddress.setVisibility(View.GONE);
                        lay_noAddress.setVisibility(View.VISIBLE);
                        addressId = "";
                        lay_noAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SubmitOrderActivity.this, WoDeAddActivity.class);
                                intent.putExtra("isChoose", 1);
                                startActivityForResult(intent, 100);
                            }
                        });
                    } else {
                        // The first address wins. The street is appended only when non-empty, so
                        // the text is province+city+district(+street) with no separators.
                        addressId = adddatas.getData().get(0).getId();
                        String address;
                        if (!TextUtils.isEmpty(adddatas.getData().get(0).getStreet())) {
                            address = adddatas.getData().get(0).getProvince() + adddatas.getData().get(0).getCity() + adddatas.getData().get(0).getDistrict() + adddatas.getData().get(0).getStreet();
                        } else {
                            address = adddatas.getData().get(0).getProvince() + adddatas.getData().get(0).getCity() + adddatas.getData().get(0).getDistrict();
                        }
                        String phone = adddatas.getData().get(0).getMobile();
                        String name = adddatas.getData().get(0).getName();
                        tv_namePhone.setText(name + "  " + phone);
                        tv_address.setText(address);
                        lay_hasAddress.setVisibility(View.VISIBLE);
                        lay_noAddress.setVisibility(View.GONE);
                        lay_hasAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the address list in choose mode; a pick returns with
                                // result code 101 to onActivityResult under request code 100.
                                Intent intent = new Intent(SubmitOrderActivity.this, WoDeAddActivity.class);
                                intent.putExtra("isChoose", 1);
                                startActivityForResult(intent, 100);
                            }
                        });
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a pick from the address chooser (request 100, result 101) and takes the id
        // and display text from the returned extras.
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                addressId = data.getStringExtra("addressId");
                String address = data.getStringExtra("address");
                String phone = data.getStringExtra("phone");
                String name = data.getStringExtra("name");
                tv_namePhone.setText(name + "  " + phone);
                tv_address.setText(address);
                lay_hasAddress.setVisibility(View.VISIBLE);
                lay_noAddress.setVisibility(View.GONE);
            } else {
                // With no data returned, this shows the no-address panel and clears the address
                // field; addressId is not changed here.
                this.address = "";
                lay_hasAddress.setVisibility(View.GONE);
                lay_noAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // On success, it posts what 1 to the handler, which closes this screen and
        // MallDetailActivity; on failure it only shows a retry toast.
        if (msg.isSucceed) {
            handler.sendEmptyMessage(1);
        } else {
            ToastUtils.showToast("支付失败，请重试！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus releases this activity.
        EventBus.getDefault().unregister(this);
    }
}
