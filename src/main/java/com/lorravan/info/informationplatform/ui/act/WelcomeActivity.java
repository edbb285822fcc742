/*
 * Shows a one-time welcome screen whose button stores the first-open flag as false, then moves on
 * to login or the main screen depending on whether a token is saved.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

/**
 * 欢迎页：首次打开时展示，进入后不再显示
 */
public class WelcomeActivity extends BaseActivity {
    private Button btn_enter_welcome;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        // The welcome layout is shown without an action bar; the null check covers themes that
        // provide none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        btn_enter_welcome = (Button) findViewById(R.id.btn_enter_welcome);
        btn_enter_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears the first-open flag, then routes as SkipActivity does: no token goes to login,
     * otherwise to the main screen.
     */
    private void enterApp() {
        SharedPrefUtils.putBoolean(this, "isFirstOpen", false);
        // A missing token reads as the empty default and is treated as not logged in.
        String token = SharedPrefUtils.getString(this, "token", "");
        Intent intent;
        if (TextUtils.isEmpty(token)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }
}
