/*
 * Collects a cardholder name, card number and bank name, checks them in that order, and posts them
 * as one JSON object to the bank-card binding endpoint. The first failing check shows its toast
 * and stops, so at most one message appears per tap. The response is judged only in
 * handleCodeError. Code 0 shows success, posts the ADD_SUCESS event on the default EventBus and
 * closes the screen; any other code shows the server's message if it has one.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.Constant;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * 绑定银行卡：持卡人、卡号、开户银行；成功后通知银行卡列表和提现页刷新（事件22）
 */
public class AddCardActivity extends BaseActivity {
    private EditText et_name_add_card, et_card_add_card, et_bank_add_card;
    private Button btn_ok_add_card;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initView() {
        // Held while this screen is open and cleared in onDestroy.
        Constant.ACTIVITY = this;
        initActionBar(false);
        getTitleTextView().setText("添加银行卡");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_name_add_card = (EditText) findViewById(R.id.et_name_add_card);
        et_card_add_card = (EditText) findViewById(R.id.et_card_add_card);
        et_bank_add_card = (EditText) findViewById(R.id.et_bank_add_card);
        btn_ok_add_card = (Button) findViewById(R.id.btn_ok_add_card);
        btn_ok_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads and trims all three fields before any check, so input made only of spaces counts as
     * empty.
     */
    private void bindCard() {
        String real_name = et_name_add_card.getText().toString().trim();
        String bank_card = et_card_add_card.getText().toString().trim();
        String bank_name = et_bank_add_card.getText().toString().trim();
        if (TextUtils.isEmpty(real_name)) {
            ToastUtils.showToast("请输入持卡人姓名");
            return;
        }
        // The card lists show the last four digits, so a number must be a real card number.
        if (!bank_card.matches("\\d{12,19}")) {
            // Reached when the number is not exactly 12 to 19 digits. trim removed only the outer
            // spaces, so "1234 5678 1234 5678" with inner spaces fails, as do 11 digits, while 16
            // plain digits pass.
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(bank_name)) {
            ToastUtils.showToast("请输入开户银行");
            return;
        }
        // By this point the name and bank are non-empty and the card number is digits only.
        JSONObject jo = new JSONObject();
        jo.put("real_name", real_name);
        jo.put("bank_card", bank_card);
        jo.put("bank_name", bank_name);
        // Kept in a field so onDestroy can cancel it; a later tap replaces the reference with the
        // new request.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.BIND_BANK_CARD2, jo);
        requestCall.execute(new MyCallBack(this) {
            // Left empty: success and failure are both decided from the code in handleCodeError
            // below.
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("绑定成功!");
                    // Posted before finish(); the event carries only its id, with no card data.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ADD_SUCESS));
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Releases the static Constant.ACTIVITY reference set in initView and cancels the last request
     * started here. If bindCard never ran, requestCall is still null and nothing is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.ACTIVITY = null;
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
