/*
 * Hosts a single MsgFragment under the title bar and passes it the "type" integer from the
 * launching intent through the fragment's arguments bundle.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.fragment.MsgFragment;

public class MsgActivity extends BaseActivity {


    private static final String TAG = "MsgActivity";


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的消息");
        getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra is forwarded unchanged as -1.
        int type = getIntent().getIntExtra("type", -1);
        MsgFragment mMsgFragment = new MsgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        mMsgFragment.setArguments(bundle);
        //动态加载fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only when the container is empty, so a fragment the manager
        // restores after recreation is not stacked with a second one. commitAllowingStateLoss does
        // not throw if state was already saved, but the transaction may then be lost.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_content) == null) {
            fragmentTransaction.add(R.id.rl_content, mMsgFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
