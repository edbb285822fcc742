/*
 * Edits one address record made of a name, a phone number, a province/city/district chosen from a
 * picker, a street line and a default flag. The launching Intent decides the mode: when it carries
 * a non-empty id, the fields are prefilled, a delete button appears, and that id is sent with
 * saves and deletes. The completion button checks the fields in order and posts them to
 * ADD_ADDRESS. The delete button asks for confirmation in a dialog and then posts the id to
 * DEL_ADDRESS. For both requests the server message is toasted, and a code of 0 closes the screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.AssetsUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

public class XinZengDiZhiActivity extends BaseActivity {

    EditText etname, etphone, et_xiangxiadd;
    TextView quxian;
    CheckBox box;
    private String title;
    private RequestCall requestCall;
    /**
     * Region parts sent with a save. initView first replaces them with the Intent extras, and each
     * later picker selection replaces them again.
     */
    private String iprovince = "";
    private String icity = "";
    private String idistrict = "";
    TextView shanchu;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_xin_zeng_di_zhi;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        // The procince, city and district extras seed the region values, so an edited address
        // keeps its region unless the picker is used again.
        title = getIntent().getStringExtra("title");
        iprovince = getIntent().getStringExtra("procince");
        icity = getIntent().getStringExtra("city");
        idistrict = getIntent().getStringExtra("district");
        getTitleTextView().setText(title);
        getRightButtonText().setText("完成");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This handler reads etname and the other views assigned further down. That works because
        // it only runs on a click, after initView has finished.
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, phone, region text, street; the first empty one is
                // toasted and nothing is sent. The region check looks at the visible text, not at
                // iprovince, icity or idistrict.
                if (TextUtils.isEmpty(etname.getText().toString())) {
                    ToastUtils.showToast("请输入姓名");
                } else if (TextUtils.isEmpty(etphone.getText().toString())) {
                    ToastUtils.showToast("请输入电话号");
                } else if (TextUtils.isEmpty(quxian.getText().toString())) {
                    ToastUtils.showToast("请选择省市区");
                } else if (TextUtils.isEmpty(et_xiangxiadd.getText().toString())) {
                    ToastUtils.showToast("请输入街道地址");
                } else {
                    putadd(true);
                }
            }
        });

        etname = (EditText) findViewById(R.id.et_name);
        etphone = (EditText) findViewById(R.id.et_phone);
        et_xiangxiadd = (EditText) findViewById(R.id.et_jiedaodizhi);
        quxian = (TextView) findViewById(R.id.tv_shengshiqu);
        shanchu = (TextView) findViewById(R.id.tv_shanchu);

        box = (CheckBox) findViewById(R.id.cb_morendizhi);
        // A non-empty id extra marks edit mode: the form is filled from the name, phone,
        // shengshiqu, jiedao and moren extras, and the delete button is shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            etname.setText(getIntent().getStringExtra("name"));
            etphone.setText(getIntent().getStringExtra("phone"));
            quxian.setText(getIntent().getStringExtra("shengshiqu"));
            et_xiangxiadd.setText(getIntent().getStringExtra("jiedao"));
            // "2" checks the box, matching the is_default value of 2 that putadd sends for a
            // checked box.
            if ("2".equals(getIntent().getStringExtra("moren"))) {
                box.setChecked(true);
            }
            shanchu.setVisibility(View.VISIBLE);
        }

        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NormalDialog dialog = new NormalDialog(XinZengDiZhiActivity.this);
                dialog.titleTextColor(getResources().getColor(R.color.black)).titleTextSize(15).content("确认删除地址？")
                        .contentTextSize(15).btnText("取消", "确定").btnNum(2).style(1).btnTextSize(15f, 15f).widthScale(0.8f)
                        .showAnim(new BounceTopEnter())
                        .dismissAnim(null)
                        .cornerRadius(10)
                        .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                        .contentTextColor(Color.parseColor("#333333"))
                        .titleTextColor(Color.BLACK)
                        .btnTextSize(13f, 13f).show();
                dialog.setCancelable(true);
                // The first listener is for the cancel button and only dismisses the dialog; the
                // second, for the confirm button, dismisses it and then deletes.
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
                                deleteadd();
                            }
                        });
            }
        });
    }

    private void deleteadd() {
        JSONObject jo = new JSONObject();
        // Only the id from the launching Intent is posted.
        jo.put("id", getIntent().getStringExtra("id"));
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DEL_ADDRESS, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            // handleResult does nothing here. The reply is handled in handleCodeError, which
            // toasts the server message and closes the screen only when code is 0.
            @Override
            public void handleCodeError(int code, String msg) {
                ToastUtils.showToast(msg);
                if (code == 0) {
                    finish();
                }
            }
        });
    }

    private void putadd(boolean b) {
        JSONObject jo = new JSONObject();
        // The id is added only in edit mode, so a new address is posted to the same ADD_ADDRESS
        // endpoint without one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            jo.put("id", getIntent().getStringExtra("id"));
        }
        jo.put("name", etname.getText().toString());
        jo.put("mobile", etphone.getText().toString());
        jo.put("province", iprovince);
        jo.put("city", icity);
        jo.put("district", idistrict);
        // is_default is 2 when the box is checked and 1 otherwise.
        if (box.isChecked()) {
            jo.put("is_default", 2);
        } else {
            jo.put("is_default", 1);
        }
        jo.put("street", et_xiangxiadd.getText().toString());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADD_ADDRESS, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                ToastUtils.showToast(msg);
                // As in deleteadd, a code of 0 finishes the activity; any other code leaves the
                // form open with the message shown.
                if (code == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The picker is rebuilt on every tap from the city.json asset, which is parsed into
        // AddressPicker.Province objects.
        quxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If reading or parsing city.json throws, the exception is swallowed and no picker
                // appears.
                try {
                    ArrayList<AddressPicker.Province> data = new ArrayList<>();
                    String json = AssetsUtils.readText(XinZengDiZhiActivity.this, "city.json");
                    data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
                    AddressPicker picker = new AddressPicker(XinZengDiZhiActivity.this, data);
                    // The picker always opens on a fixed starting province, city and district, not
                    // on the value currently shown.
                    picker.setSelectedItem("北京", "北京", "东城");
                    picker.setLineColor(XinZengDiZhiActivity.this.getResources().getColor(R.color.colorTextBlue8));
                    picker.setTextColor(XinZengDiZhiActivity.this.getResources().getColor(R.color.colorTextBlue8), XinZengDiZhiActivity.this.getResources().getColor(R.color.colorTexGray34));
                    picker.setTextSize(15);
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(String province, String city, String county) {
                            // A pick updates both the region fields sent by putadd and the visible
                            // text checked by the completion button. That text is the three names
                            // joined with no separator.
                            iprovince = province;
                            icity = city;
                            idistrict = county;
                            quxian.setText(province + city + county);
                        }
                    });
                    picker.show();
                } catch (Exception e) {
                }
            }
        });
    }

}
