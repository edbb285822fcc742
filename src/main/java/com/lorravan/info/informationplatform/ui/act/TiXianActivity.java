/*
 * Runs the withdrawal screen. It shows the balance passed in the intent and loads the user's bank
 * cards at start, showing the first one. The user can pick another card through a chooser (request
 * code 1), or add a card, which triggers a reload through an EventBus event and the handler. The
 * withdraw button first checks a stored pay-password flag. If a password is set, postToNet
 * validates the card, the amount and the balance, then opens a bottom password dialog. Finishing
 * the password input calls doWithdraw, which posts amount, password and bankId, and moves to the
 * progress screen on code 0. The fields amount, bankId and requestCall are shared between these
 * steps.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.BankListM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * 提现
 */

public class TiXianActivity extends BaseActivity {
    EditText et_qian;
    ImageView img_de;
    TextView tv_yue;
    Button bt_tixian;
    private GridPasswordView pswView;
    private BottomBaseDialog dialog;
    /**
     * Set only by postToNet from the trimmed input. doWithdraw sends it, and it is passed on to
     * the progress screen as a string.
     */
    private String amount;//体现金额

    /**
     * Maximum digits after the decimal point that the input watcher lets through.
     */
    private final int DECIMAL_DIGITS = 2;// 小数的位数
    /**
     * Balance read from the intent; postToNet rejects any amount above it.
     */
    private double money;
    private String alipay_account;//支付宝账号
    private String alipay_real_name;//支付宝姓名
    /**
     * 0 means no card is chosen, and postToNet refuses to continue while it is 0. It is set by
     * getBank to the first card or by onActivityResult to the picked card.
     */
    private int bankId = 0;
    private LinearLayout lay_hasBank;
    private LinearLayout lay_noBank;
    private ImageView bank_icon;
    private TextView bank_name;
    private TextView bank_number;
    /**
     * Holds only the latest request, because getBank and doWithdraw both assign it; onDestroy
     * cancels whatever it holds.
     */
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ti_xian;
    }

    /**
     * Two-button prompt: the left button only dismisses, and the right one dismisses and opens
     * XiuGaiZhiFuMiMaActivity so a pay password can be set.
     */
    private void showAlertNoSetPwd() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(NormalDialog.STYLE_TWO)//
                .titleTextSize(16f)//
                .cornerRadius(10)//
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13f)               //
                .widthScale(0.8f)//
                .btnText("取消", "去设置")
                .content("您还未设置过支付密码，现在去设置？")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))//
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)//
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(TiXianActivity.this, XiuGaiZhiFuMiMaActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // Registration here pairs with the unregister in onDestroy, so ADD_SUCESS events reach
        // onEventMainThread only while the activity is alive.
        EventBus.getDefault().register(this);
        initActionBar(false);
        getTitleTextView().setText("提现");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianActivity.this.finish();
            }
        });
        et_qian = (EditText) findViewById(R.id.et_qian);
        this.lay_hasBank = (LinearLayout) findViewById(R.id.lay_hasBank);
        bank_icon = (ImageView) findViewById(R.id.bank_icon);
        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_number  = (TextView) findViewById(R.id.bank_number);
        this.lay_noBank = (LinearLayout) findViewById(R.id.lay_noBank);
        this.lay_hasBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择银行卡
                Intent intent = new Intent(TiXianActivity.this, ChooseCardsActivity.class);
                // Request code 1 is the one onActivityResult checks before reading the chosen
                // card.
                startActivityForResult(intent, 1);

            }
        });
        this.lay_noBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定银行卡
                Intent intent = new Intent(TiXianActivity.this, AddCardActivity.class);
                // Started without expecting a result; a newly added card shows up through the
                // ADD_SUCESS event and the getBank reload instead.
                startActivity(intent);
            }
        });
        img_de = (ImageView) findViewById(R.id.img_de);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        bt_tixian = (Button) findViewById(R.id.bt_tixian);
        bt_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or 0 IS_SETPWD value means no pay password exists; any other value
                // lets postToNet run.
                int is_setpwd = SharedPrefUtils.getInt(TiXianActivity.this, "IS_SETPWD", 0);
                if (is_setpwd == 0) {
                    showAlertNoSetPwd();
                } else {
                    postToNet();
                }
            }
        });
        img_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_qian.setText("");
            }
        });
        // Allows digits and a decimal point but no sign, so negative input cannot be typed.
        et_qian.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_qian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 限制输入框后两位小数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims extra decimals. For "12.345" the dot is at index 2, so 6 - 1 - 2 = 3 > 2,
                // and the text is cut to subSequence(0, 5) = "12.34" with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        et_qian.setText(s);
                        et_qian.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_qian.setText(s);
                    et_qian.setSelection(2);
                }

                // Stops leading zeros: "05" is reset to "0" with the cursor at 1, while "0.5"
                // passes because its second char is the dot. Each setText here fires onTextChanged
                // again with the new text.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_qian.setText(s.subSequence(0, 1));
                        et_qian.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // With no "money" extra the balance is 0, so every positive amount fails the balance
        // check.
        money = getIntent().getDoubleExtra("money", 0);
        tv_yue.setText("可用余额：" + money + "元");
        // The dialog is built once and reused for every withdrawal attempt; postToNet null-checks
        // pswView before clearing it.
        dialog = new BottomBaseDialog(this) {
            private ImageView img_back;
            private TextView tv_forgetPwd;
            // Shadows the activity's pswView; onCreateView copies it out to the outer field.
            private GridPasswordView pswView;
            private String pwd;

            @Override
            public View onCreateView() {
                View view = View.inflate(TiXianActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetPwd);
                pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                // 让外部在再次弹出前能清空已输入的密码
                TiXianActivity.this.pswView = pswView;
                img_back = (ImageView) view.findViewById(R.id.img_back);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing here sends nothing; amount and bankId stay as stored until the
                        // next postToNet.
                        dismiss();
                    }
                });
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //忘记密码，跳转到修改支付密码
                        Intent intent = new Intent(view.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });
                //设置监听
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    //输入结束监听
                    public void onInputFinish(String psw) {
                        // The amount and bank id sent are whatever postToNet last checked and
                        // stored, since doWithdraw reads the amount field rather than the text box.
                        doWithdraw(psw);
                        // The request from doWithdraw runs asynchronously, so the dialog closes
                        // before any response arrives.
                        dismiss();
                    }

                    public void onTextChanged(String psw) {

                    }
                });
                return view;
            }

            @Override
            public void setUiBeforShow() {

            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the card chooser, sets bankId and shows that card. A null result, such as a back press,
        // keeps the card chosen before.
        if (requestCode == 1 && data != null) {
            // A missing id gives 0, which postToNet treats as no card chosen.
            bankId = data.getIntExtra("id", 0);
            String bank_card = data.getStringExtra("bank_card");
            bank_name.setText(data.getStringExtra("bank_name"));
            // Shows only the last four digits, for example "6222000012345678" gives "尾号5678储蓄卡".
            bank_number.setText("尾号"+bank_card.substring(bank_card.length()-4, bank_card.length())+"储蓄卡");
            Glide.with(TiXianActivity.this).load(data.getStringExtra("bank_icon")).centerCrop().into(bank_icon);
        }
    }

    /**
     * 提现进行验证
     */
    private void postToNet() {
        // Stored in the field before validation so doWithdraw later sends exactly this trimmed
        // text.
        amount = et_qian.getText().toString().trim();
        if (bankId == 0) {
            ToastUtils.showToast("请选择银行卡");
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入提现金额");
        } else {
            // Checks run in order: card chosen, amount non-empty, not above the balance, above
            // zero. The first failure shows a toast and stops, so the dialog opens only when all
            // pass.
            if (Double.parseDouble(amount) > money) {
                //余额超过账户
                ToastUtils.showToast("可用余额不足，请调整提现金额");
            } else {
                if (Double.parseDouble(amount) <= 0) {
                    ToastUtils.showToast("请输入正确的提现金额");
                } else {
                    // Clearing the previous entry makes each reopened dialog start with an empty
                    // password.
                    if (dialog != null) {
                        if (pswView != null) {
                            pswView.clearPassword();
                        }
                        dialog.show();
                        showInputMethodWindow();
                    }
                    //弹出密码输入
                }
            }
        }

    }

    private void doWithdraw(String pwd) {
        // The amount goes out as the entered string, for example "12.50", not the parsed double.
        JSONObject jo = new JSONObject();
        jo.put("amount", amount);
        jo.put("pay_pass", pwd);
        jo.put("bank_id", bankId);

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.WITHDRAW, jo);
        // handleResult does nothing; the outcome is handled only in handleCodeError. There code 0
        // opens the progress screen with the amount and finishes this screen, and any other code
        // shows the server message if it is non-empty.
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    Intent intent = new Intent(TiXianActivity.this, TiXianJinDuActivity.class);
                    intent.putExtra("money", amount);
                    startActivity(intent);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Runs getBank when a message with what == 1 arrives; onEventMainThread is the only sender.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                getBank();
            }
        }
    };

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Only ADD_SUCESS triggers a reload; events with other ids are ignored.
        if (msg.id == EventBusConstant.ADD_SUCESS) {
            handler.sendEmptyMessage(1);
        }
    }

    private void getBank() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.BANK_LIST, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    // An empty list, or hasResult being false, shows the no-card layout and leaves
                    // bankId unchanged. Otherwise the first card is shown.
                    List<BankListM> list = JSONArray.parseArray(s, BankListM.class);
                    if (list.size() == 0) {
                        lay_hasBank.setVisibility(View.GONE);
                        lay_noBank.setVisibility(View.VISIBLE);
                    } else {
                        lay_hasBank.setVisibility(View.VISIBLE);
                        lay_noBank.setVisibility(View.GONE);

                        Glide.with(TiXianActivity.this).load(list.get(0).getBank_icon()).centerCrop().into(bank_icon);
                        // A reload replaces any card picked earlier through the chooser with the
                        // first card in the list.
                        bankId = list.get(0).getId();
                        String bank_card = list.get(0).getBank_card();

                        bank_name.setText(list.get(0).getBank_name());
                        bank_number.setText("尾号"+bank_card.substring(bank_card.length()-4, bank_card.length())+"储蓄卡");
                    }
                } else {
                    lay_hasBank.setVisibility(View.GONE);
                    lay_noBank.setVisibility(View.VISIBLE);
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
    protected void initData() {
        // The card list is fetched once at start; later reloads come only through the ADD_SUCESS
        // event.
        getBank();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels only the last started request, then drops the reference.
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
    }
}
