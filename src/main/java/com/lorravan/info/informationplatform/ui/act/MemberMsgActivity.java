/*
 * Shows the member message list by placing a MsgFragment into the rl_content container under a
 * titled action bar with a back button. The fragment, which receives a type argument of 1, does
 * the actual listing.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.fragment.MsgFragment;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

/**
 * 会员消息
 */
public class MemberMsgActivity extends BaseActivity {

    private static final String TAG = "AdviserMsgPager";

    private ImageView mIv_blackpage_message;

    private String token ;

    private LinearLayout ll_no_message;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_member_msg;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("会员消息");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIv_blackpage_message = (ImageView) findViewById(R.id.iv_blackpage_message);
        ll_no_message = (LinearLayout) findViewById(R.id.ll_no_message);
        // 显示消息碎片
        MsgFragment mMsgFragment = new MsgFragment();
        Bundle b = new Bundle();
        // The fragment reads type from its arguments; this screen always passes 1.
        b.putInt("type", 1);
        mMsgFragment.setArguments(b);
        // Adds the fragment only when the container is empty, so a fragment the manager restored
        // after recreation is not stacked with a second copy. commitAllowingStateLoss lets the add
        // go through even if state was already saved.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content, mMsgFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {
        Log.e(this.getClass().getSimpleName(),"initData()");
        token = SharedPrefUtils.getString(this,"token","");
    }
}
