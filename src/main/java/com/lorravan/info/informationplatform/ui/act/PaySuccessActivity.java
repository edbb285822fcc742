/*
 * Shows a payment confirmation built entirely from intent extras: thumbnail, title and the total
 * paid. Two buttons lead on: one opens the order detail for orderId, the other opens the
 * participant-info screen for the item id. This screen stays on the back stack after either button
 * is pressed.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;

/**
 * Info: 支付成功Activity
 */

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView iv_thumb_pay_success;
    private TextView tv_name_pay_success;
    private TextView tv_total_pay_success;
    private Button btn_detail_pay_success;
    private Button btn_complete_msg_pay_success;
    /**
     * Item id forwarded to PerfectInfoActivity; it is -1 if the extra is absent.
     */
    private int id;
    private String thumb;
    private String title;
    /**
     * Unit price; it is multiplied by num to show the total.
     */
    private int apply_money;
    private String orderId;
    private int num;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("支付成功");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_thumb_pay_success = (SimpleDraweeView) findViewById(R.id.iv_thumb_pay_success);
        tv_name_pay_success = (TextView) findViewById(R.id.tv_name_pay_success);
        tv_total_pay_success = (TextView) findViewById(R.id.tv_total_pay_success);
        btn_detail_pay_success = (Button) findViewById(R.id.btn_detail_pay_success);
        btn_complete_msg_pay_success = (Button) findViewById(R.id.btn_complete_msg_pay_success);

    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id",-1);
        thumb = getIntent().getStringExtra("thumb");
        title = getIntent().getStringExtra("title");
        // Missing integer extras default to -1, so a missing price or quantity gives a total of 1
        // (-1 × -1) or a negative total.
        apply_money = getIntent().getIntExtra("apply_money",-1);
        orderId = getIntent().getStringExtra("orderId");
        num = getIntent().getIntExtra("num",-1);

        Uri uri = Uri.parse(thumb);
        iv_thumb_pay_success.setImageURI(uri);
        tv_name_pay_success.setText(title);
        // Total is an integer product: apply_money 50 with num 3 shows "支付金额：150元".
        tv_total_pay_success.setText("支付金额：" + apply_money*num + "元");

        btn_detail_pay_success.setOnClickListener(this);
        btn_complete_msg_pay_success.setOnClickListener(this);
    }

    /**
     * Dispatches both buttons by view id; neither branch calls finish, so back returns here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_detail_pay_success:
                Intent intent_order = new Intent(this,OrderDetailActivity.class);
                intent_order.putExtra("orderId",orderId);
                startActivity(intent_order);
                break;

            case R.id.btn_complete_msg_pay_success:
                Intent intent = new Intent(this,PerfectInfoActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
        }

    }
}
