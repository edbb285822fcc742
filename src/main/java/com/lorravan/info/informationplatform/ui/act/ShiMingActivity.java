/*
 * Shows a real-name verification screen. initView reads the stored id_card and real_name from
 * shared preferences. If a number is stored, both fields are locked and show the saved values;
 * otherwise they are editable and a save button is added. The save button runs saveIdCard, which
 * checks the name, the ID number and its check character, then posts both to the user-info
 * endpoint. On a server code of 0 it broadcasts a refresh event, stores both values in preferences
 * and closes, so the next opening shows the locked view.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

public class ShiMingActivity extends BaseActivity {

    private RequestCall requestCall;
    private EditText et_name;
    private EditText et_card;
    private String real_name;
    private String id_card;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_shi_ming;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("实名认证");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiMingActivity.this.finish();
            }
        });
        getRightButtonText().setText("保存");
        getRightButtonText().setVisibility(View.VISIBLE);
        // The stored ID number alone decides the mode below; the empty default means nothing has
        // been verified yet.
        id_card = SharedPrefUtils.getString(this, "id_card", "");
        real_name = SharedPrefUtils.getString(this, "real_name", "");
        et_name = (EditText) findViewById(R.id.et_name);
        et_card = (EditText) findViewById(R.id.et_card);
        // Typing is limited to digits and uppercase X, matching validate's pattern, so a lowercase
        // x is refused at the keyboard. The phone input type brings up a numeric keypad.
        et_card.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X'};
                return numberChars;
            }

        });
        // In editable mode both fields are enabled and save is wired. Otherwise the saved name and
        // number are shown read-only and the button is hidden, so a verified user has no way to
        // resubmit from here.
        if (TextUtils.isEmpty(id_card)) {
            et_card.setEnabled(true);
            et_name.setEnabled(true);
            getRightButtonText().setVisibility(View.VISIBLE);
            getRightButtonText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveIdCard();
                }

            });
        } else {
            et_card.setEnabled(false);
            et_name.setEnabled(false);
            et_name.setText(real_name);
            et_card.setText(id_card);
            getRightButtonText().setVisibility(View.GONE);
        }
    }

    private void saveIdCard() {
        // Checks run in order: name, then number, then check character. Only the first failing
        // check shows its toast, and the request is sent only when all three pass.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showToast("请输入您的姓名");
        } else {
            if (TextUtils.isEmpty(et_card.getText().toString().trim())) {
                ToastUtils.showToast("请输入您的身份证号");
            } else {
                if (!validate(et_card.getText().toString().trim())) {
                    ToastUtils.showToast("请输入正确的身份证号");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("real_name", et_name.getText().toString().trim());
                    jsonObject.put("id_card_no", et_card.getText().toString().trim());
                    requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO, jsonObject);
                    requestCall.execute(new MyCallBack(this) {
                        // No action here; the outcome is read from the code passed to
                        // handleCodeError below.
                        @Override
                        public void handleResult(boolean hasResult, String result, String msg) {
                        }

                        @Override
                        public void handleCodeError(int code, String msg) {
                            // Code 0 is treated as success. The trimmed field texts, the same
                            // values that were sent, are saved before the screen finishes.
                            if (code == 0) {
                                ToastUtils.showToast("实名认证成功！");
                                EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.REFRESH_INFO));
                                SharedPrefUtils.putString(ShiMingActivity.this, "id_card", et_card.getText().toString().trim());
                                SharedPrefUtils.putString(ShiMingActivity.this, "real_name", et_name.getText().toString().trim());
                                ShiMingActivity.this.finish();
                            } else {
                                ToastUtils.showToast("实名认证失败！");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * 验证身份证号是否合法
     */
    public boolean validate(String CardNo) {
        boolean b = false;
        if (CardNo != null) {
            // Requires exactly 18 characters: 17 digits, then a digit or uppercase X. Null or any
            // other shape returns false without computing the checksum.
            if (CardNo.length() == 18 && CardNo.matches("\\d{17}[0-9X]")) {
                int[] fact = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                char[] rand = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
                int sum = 0;
                // Each of the first 17 digits is multiplied by the weight at the same index in
                // fact, and the products are summed. The regex guarantees these are digits, so
                // getNumericValue yields 0 to 9.
                for (int i = 0; i < 17; i++) {
                    sum += Character.getNumericValue(CardNo.charAt(i)) * fact[i];
                }
                // The remainder, 0 to 10, picks the expected last character from rand. For
                // example, a sum of 100 gives 100 % 11 = 1 and rand[1] = '0', so the number passes
                // only if it ends in '0'.
                char code = rand[sum % 11];
                if (code == CardNo.charAt(17)) {
                    b = true;
                }
            }
        }
        return b;
    }


}
