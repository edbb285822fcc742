/*
 * Lets the user change their nickname. initView wires the action bar and finds the views, then
 * initData pre-fills the field and attaches a TextWatcher. Each edit is routed through mHandler,
 * which refreshes the character counter and arms the save text only when the trimmed input differs
 * from the starting name. patchName posts the new name to the server. On code 0 it stores the name
 * locally, broadcasts it on EventBus and closes. onDestroy cancels a request that is still
 * pending.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * Info: 修改昵称Activity
 */

public class PatchNameActivity extends BaseActivity {
    private EditText et_patch_name;
    private TextView tv_total_patch_name;
    private TextView tv_wrote_num_patch_name;
    private String token;
    private String phone;
    /**
     * Starting nickname from the "name" intent extra; every edit is compared against it to decide
     * whether saving is offered.
     */
    private String name;
    private static final String TAG = "PatchNameActivity";
    private RequestCall requestCall;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_patch_name;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        // The right button is hidden, and its text counterpart labelled "保存" acts as the save
        // control; it starts without a click listener until the handler attaches one.
        getRightButton().setVisibility(View.GONE);
        getTitleTextView().setText("修改昵称");
        getRightButtonText().setText("保存");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_patch_name = (EditText) findViewById(R.id.et_patch_name);
        tv_total_patch_name = (TextView) findViewById(R.id.tv_total_patch_name);
        tv_wrote_num_patch_name = (TextView) findViewById(R.id.tv_wrote_num_patch_name);

    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");

        name = getIntent().getStringExtra("name");
        phone = SharedPrefUtils.getString(this,"phone","");
        LogUtils.e(TAG,name + " " + phone);

        // A name identical to the stored phone number is not pre-filled, so the field starts
        // empty; otherwise the counter shows its length and the cursor goes to the end (for "Tom"
        // the counter reads 3 and the selection is index 3).
        if(!TextUtils.equals(phone,name)){
            et_patch_name.setText(name);
            tv_wrote_num_patch_name.setText(name.length() + "");
            et_patch_name.setSelection(name.length());
        }

        et_patch_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change only queues message 1; the views are updated later in
                // handleMessage rather than inside the watcher callback.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread constructing the activity and runs handleMessage there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // The counter uses the untrimmed length while the comparison uses trimmed
                    // text: with original "Tom", typing "Tom " shows 4 but compares equal, so the
                    // save text stays colorMain.
                    tv_wrote_num_patch_name.setText(et_patch_name.getText().toString().length() + "");
                    if(!TextUtils.equals(name,et_patch_name.getText().toString().trim())){
                        getRightButtonText().setTextColor(getResources().getColor(R.color.white));
                        // A fresh listener replaces the previous one on every change that differs
                        // from the original name.
                        getRightButtonText().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                patchName();
                            }
                        });
                    }else{
                        getRightButtonText().setTextColor(getResources().getColor(R.color.colorMain));
                    }
                    break;
            }
        }
    };

    /**
     * Sends only the trimmed field text under key "name" to the shared user-info endpoint.
     */
    private void patchName() {
        JSONObject jo = new JSONObject();
        jo.put("name",et_patch_name.getText().toString().trim());

        // Kept in a field so onDestroy can cancel it if the activity closes before the reply
        // arrives.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            // Success is decided here by code 0, since handleResult does nothing; any other code
            // only shows the failure toast and keeps the screen open.
            @Override
            public void handleCodeError(int code, String msg) {
                if(code==0){
                    ToastUtils.showToast("修改昵称成功！");
                    // The same trimmed name is written under both "nickname" and "NAME", so
                    // readers of either key see the update.
                    SharedPrefUtils.putString(PatchNameActivity.this, "nickname",et_patch_name.getText().toString().trim());
                    SharedPrefUtils.putString(PatchNameActivity.this, "NAME",et_patch_name.getText().toString().trim());

                    // The event carries the untrimmed field text, while the preferences above
                    // store the trimmed form.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.PATCH_PERSONAL_NICK
                            ,et_patch_name.getText().toString()));
                    finish();
                }else{
                    ToastUtils.showToast("修改昵称失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestCall!=null){
            requestCall.cancel();
        }
    }
}
