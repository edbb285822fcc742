/*
 * Shows an adviser's name and lets the user open the phone dialer with the adviser's number. Both
 * values arrive as the string extras "name" and "phone" and are applied only when non-empty.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;

public class MyAdviserActivity extends BaseActivity {


    private TextView tv_name_my_adviser;
    private RelativeLayout rl_phone_my_adviser;
    private String name;
    private String phone;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_adviser;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的顾问");
        getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name_my_adviser = (TextView) findViewById(R.id.tv_name_my_adviser);
        rl_phone_my_adviser = (RelativeLayout) findViewById(R.id.rl_phone_my_adviser);

    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        // With no name the label keeps its layout text.
        if (!TextUtils.isEmpty(name)) {
            tv_name_my_adviser.setText(name);
        }
        // The phone row becomes clickable only when a number was passed; otherwise tapping it does
        // nothing.
        if (!TextUtils.isEmpty(phone)) {
            rl_phone_my_adviser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactAdviser(phone);
                }
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed; e.g. "123" becomes the URI tel:123.
     */
    private void contactAdviser(String number) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+number);
        intent.setData(data);
        startActivity(intent);
    }
}
