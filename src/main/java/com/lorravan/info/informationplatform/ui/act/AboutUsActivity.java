/*
 * Shows the about screen. The title bar's left button closes it, one row opens
 * UserAgreementActivity, and a label shows the app name followed by "v" and the version name.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.PackageUtil;

/**
 * desc:关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutUsActivity";
    private RelativeLayout rl_about_us_setting; //用户注册协议
    private TextView tv_version_msg;//版本信息

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("关于我们");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_about_us_setting= (RelativeLayout) findViewById(R.id.rl_about_us_setting);
        tv_version_msg= (TextView)findViewById(R.id.tv_version_msg);
    }

    @Override
    protected void initData() {
        // The listener is attached here, after initView has bound the row.
        rl_about_us_setting.setOnClickListener(this);
        // Concatenated with no space, so a version name of 1.2 shows as the app name followed by
        // "v1.2".
        tv_version_msg.setText(getResources().getString(R.string.app_name)+"v"+ PackageUtil.getVerisonName(this));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.rl_about_us_setting:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }
}
