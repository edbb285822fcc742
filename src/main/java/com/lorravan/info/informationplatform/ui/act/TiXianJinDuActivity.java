/*
 * Shows the result of a submitted withdrawal. The amount arrives as the "money" string extra,
 * which TiXianActivity sets after a successful request, and is displayed as is. One button opens
 * ZhangHuMingXiActivity, while the OK button and the back button both just finish this screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;

/**
 * 提现进度
 */

public class TiXianJinDuActivity extends BaseActivity {
    TextView tv_qian;
    TextView bt_chakan;
    Button bt_ok;
    private String momey;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ti_xian_jin_du;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("提现进度");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianJinDuActivity.this.finish();
            }
        });
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        bt_chakan = (TextView) findViewById(R.id.bt_chakan);
        bt_ok = (Button) findViewById(R.id.bt_ok);

        bt_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看流水
                Intent intent = new Intent(TiXianJinDuActivity.this, ZhangHuMingXiActivity.class);
                startActivity(intent);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianJinDuActivity.this.finish();
            }
        });

        // A missing extra gives null, which the concatenation below displays as the text "null".
        momey=getIntent().getStringExtra("money");
        tv_qian.setText(""+momey);
    }


    @Override
    protected void initData() {
    }
}
