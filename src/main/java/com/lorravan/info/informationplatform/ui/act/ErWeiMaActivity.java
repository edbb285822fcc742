/*
 * Shows the current user's name and image, read from SharedPreferences, under a titled bar whose
 * back button closes the screen. Nothing is loaded from the network, and initData is empty.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

public class ErWeiMaActivity extends BaseActivity {

    TextView name;
    SimpleDraweeView draweeView;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_er_wei_ma;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("二维码");
        setgone();
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErWeiMaActivity.this.finish();
            }
        });
        name = (TextView) findViewById(R.id.tv_erweima_name);
        draweeView = (SimpleDraweeView) findViewById(R.id.ci_personal_head_mine);
        // The name falls back from the principal value to the phone value, then to an empty
        // string.
        name.setText(SharedPrefUtils.getString(this,"principal",SharedPrefUtils.getString(this,"phone","")));
        draweeView.setImageURI(Uri.parse(SharedPrefUtils.getString(this,"img","")));
    }

    @Override
    protected void initData() {

    }
}
