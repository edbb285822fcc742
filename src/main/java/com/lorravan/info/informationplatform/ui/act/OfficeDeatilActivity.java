/*
 * Gives BaseActivity the activity_office_deatil layout, with empty initView and initData and an
 * onCreate that only calls the superclass.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Bundle;

import com.lorravan.info.informationplatform.R;

public class OfficeDeatilActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_office_deatil;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
