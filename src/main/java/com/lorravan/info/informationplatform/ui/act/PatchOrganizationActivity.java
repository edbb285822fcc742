/*
 * Lets the user edit the organisation name, following the same flow as the nickname screen.
 * initData pre-fills the field from the "oa" intent extra, and a TextWatcher routes each change
 * through mHandler. The handler updates the counter and arms the save text when the trimmed input
 * differs from the starting value. patchOA posts the value, and on code 0 broadcasts it on
 * EventBus and closes. No local preference is written.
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
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * Info: 修改所在机构Activity
 */

public class PatchOrganizationActivity extends BaseActivity {
    private EditText et_patch_oa;
    private TextView tv_total_patch_oa;
    private TextView tv_wrote_num_patch_oa;
    private String token;
    /**
     * Starting organisation value; it is reset to "" when the extra is the "未填写" placeholder, so
     * comparisons run against an empty string.
     */
    private String oa;

    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_patch_organization;
    }

    @Override
    protected void initView() {
        initActionBar(false);

        getRightButton().setVisibility(View.GONE);

        getTitleTextView().setText("修改机构");

        getRightButtonText().setText("保存");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_patch_oa = (EditText) findViewById(R.id.et_patch_oa);
        tv_total_patch_oa = (TextView) findViewById(R.id.tv_total_patch_oa);
        tv_wrote_num_patch_oa = (TextView) findViewById(R.id.tv_wrote_num_patch_oa);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");

        oa = getIntent().getStringExtra("oa");

        // For the placeholder the field stays empty, and oa becomes "", so any non-blank input
        // differs and enables saving. A real value is shown with its length and the cursor at its
        // end.
        if(!TextUtils.equals("未填写",oa)){
            et_patch_oa.setText(oa);
            tv_wrote_num_patch_oa.setText(oa.length() + "");
            et_patch_oa.setSelection(oa.length());
        }else{
            oa = "";
        }
        et_patch_oa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Changes are not applied to the views here; message 1 queues the counter and
                // save-state update for mHandler.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Handler bound to the looper of the thread that constructs the activity; only message 1 is
     * handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // The counter shows the raw length including spaces, but the check below
                    // trims, so "  " against an empty original counts 2 yet leaves saving
                    // disabled.
                    tv_wrote_num_patch_oa.setText(et_patch_oa.getText().toString().length() + "");
                    if(!TextUtils.equals(oa,et_patch_oa.getText().toString().trim())){
                        getRightButtonText().setTextColor(getResources().getColor(R.color.white));
                        // Each qualifying change installs a new listener on the save text,
                        // replacing the earlier one.
                        getRightButtonText().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                patchOA();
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
     * Posts the trimmed text under key "organization_name" to the same user-info endpoint used for
     * nickname edits.
     */
    private void patchOA() {
        JSONObject jo = new JSONObject();
        jo.put("organization_name",et_patch_oa.getText().toString().trim());

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is the success path, because handleResult is empty; other codes just
                // toast a failure and leave the screen open for another try.
                if(code==0){
                    ToastUtils.showToast("修改机构名称成功！");

                    // Subscribers receive the untrimmed field text under PATCH_PERSONAL_OA.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.PATCH_PERSONAL_OA
                            ,et_patch_oa.getText().toString()));
                    finish();
                }else{
                    ToastUtils.showToast("修改机构名称失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last stored request so its callback does not run after the activity is gone.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
