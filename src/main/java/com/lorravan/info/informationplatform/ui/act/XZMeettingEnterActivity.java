/*
 * Screen that only supplies the activity_xzmeetting_enter layout to BaseActivity; its onCreate,
 * initView and initData add no behavior of their own.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Bundle;

import com.lorravan.info.informationplatform.R;

public class XZMeettingEnterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_xzmeetting_enter;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
