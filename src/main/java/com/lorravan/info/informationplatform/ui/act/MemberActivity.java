/*
 * Shows the member area screen. It fetches the member's profile from the server when opened and
 * again on each pull-to-refresh, then fills in the membership grade and shows or hides the adviser
 * row and call button depending on which adviser details came back. The fetched level, name and
 * phone are kept in fields so later taps can pass them on to the rights, adviser and dialer
 * screens. A badge shows the unread VIP message count passed in by the caller and counts down on
 * EventBus events. The activity registers with the bus in initView and unregisters in onDestroy,
 * where it also cancels the latest request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MemberInfoBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 会员专区
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MemberActivity" ;

    private RelativeLayout rl_my_member_member;

    private RelativeLayout rl_member_info_member;

    private RelativeLayout rl_operation_info_member;

    private RelativeLayout rl_member_msg;

    private RelativeLayout rl_my_advise_member;

    private ImageButton ib_advise_phone_member;

    private RelativeLayout rl_service_record_member;

    private TextView tv_member_grade_member;//会员等级

    /**
     * Membership level from the last successful fetch; it stays 0 until a response arrives and is
     * forwarded to MyMemberActivity on tap.
     */
    private int level;

    /**
     * Adviser name from the last fetch; together with phone it decides how the adviser row is
     * shown, and either may be empty or null.
     */
    private String name ;

    private String phone ;

    private PullToRefreshScrollView ptsv_member;

    /**
     * Holds only the most recent request; each refresh overwrites it, so onDestroy can cancel only
     * the latest one.
     */
    private RequestCall requestCall ;

    private TextView tv_vip_msg_count;

    /**
     * Unread VIP message count shown on the badge; it starts from the caller's extra and only ever
     * decreases afterwards.
     */
    private int vipMsgCount ;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleTextView().setText("会员专区");

        // This registration is paired with the unregister in onDestroy; without it
        // onEventMainThread would never receive badge updates.
        EventBus.getDefault().register(this);

        // 下拉刷新scrollView
        ptsv_member = (PullToRefreshScrollView) findViewById(R.id.ptsv_member);
        rl_my_member_member = (RelativeLayout) findViewById(R.id.rl_my_member_member);
        tv_member_grade_member = (TextView) findViewById(R.id.tv_member_grade_member);
        rl_member_info_member = (RelativeLayout) findViewById(R.id.rl_member_info_member);
        rl_operation_info_member = (RelativeLayout) findViewById(R.id.rl_operation_info_member);
        rl_member_msg = (RelativeLayout) findViewById(R.id.rl_member_msg);
        rl_service_record_member = (RelativeLayout) findViewById(R.id.rl_service_record_member);
        rl_my_advise_member = (RelativeLayout) findViewById(R.id.rl_my_advise_member);
        ib_advise_phone_member = (ImageButton) findViewById(R.id.ib_advise_phone_member);
        tv_vip_msg_count = (TextView) findViewById(R.id.tv_vip_msg_count);
    }

    @Override
    protected void initData() {

        // A missing extra defaults to 0, which leaves the badge as the layout defines it; only a
        // positive count makes it visible, e.g. 3 shows "3".
        vipMsgCount = getIntent().getIntExtra("vipMsgCount" ,0 );
        if(vipMsgCount>0){
            tv_vip_msg_count.setVisibility(View.VISIBLE);
            tv_vip_msg_count.setText(vipMsgCount+"");
        }

        // The adviser row gets no listener here; it is wired up in the fetch callback only once
        // the server returns a name or a phone.
        rl_my_member_member.setOnClickListener(this);
        rl_service_record_member.setOnClickListener(this);
        rl_member_info_member.setOnClickListener(this);
        rl_operation_info_member.setOnClickListener(this);
        rl_member_msg.setOnClickListener(this);
        ib_advise_phone_member.setOnClickListener(this);
        // 获取网络数据
        getDataFromServer();

        // Each pull re-runs the same fetch, and onAfter of that request stops the spinner.
        ptsv_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromServer();
            }
        });

    }

    /**
     * Loads the member profile with a GET and updates the UI from the callback; it is called once
     * from initData and again on each pull-to-refresh.
     */
    private void getDataFromServer() {
        // 获取会员信息
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.MEMBER_MSG);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult,String data,String msg) {
                // Any exception while parsing or updating is caught and printed, so a bad payload
                // leaves the previously shown values in place.
                try {
                    // When hasResult is false nothing on screen changes.
                    if(hasResult){
                        MemberInfoBean memberInfoBean = JSON.parseObject(data,MemberInfoBean.class);
                        if(memberInfoBean != null){
                            name = memberInfoBean.getName();
                            phone = memberInfoBean.getPhone();
                            level = memberInfoBean.getLevel();
                            // Levels 1 to 4 each set their own grade label, e.g. level 3 shows the
                            // gold label; any other value leaves the text as it was.
                            switch (level) {
                                case 1:
                                    tv_member_grade_member.setText("免费会员");
                                    break;
                                case 2:
                                    tv_member_grade_member.setText("普通会员");
                                    break;
                                case 3:
                                    tv_member_grade_member.setText("金牌会员");
                                    break;
                                case 4:
                                    tv_member_grade_member.setText("私人定制");
                                    break;
                            }
                            // 如果选择顾问，则判断对应顾问的显示范件
                            if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(phone)){
                                rl_my_advise_member.setVisibility(View.GONE);
                            }else if(TextUtils.isEmpty(phone)){//没有联系电话
                                rl_my_advise_member.setVisibility(View.VISIBLE);
                                ib_advise_phone_member.setVisibility(View.GONE);
                                // Listeners are set in every visible case so that the row and
                                // button respond once shown.
                                ib_advise_phone_member.setOnClickListener(MemberActivity.this);
                                rl_my_advise_member.setOnClickListener(MemberActivity.this);
                            }else if(TextUtils.isEmpty(name)){//没有名字
                                rl_my_advise_member.setVisibility(View.VISIBLE);
                                ib_advise_phone_member.setVisibility(View.VISIBLE);
                                ib_advise_phone_member.setOnClickListener(MemberActivity.this);
                                rl_my_advise_member.setOnClickListener(MemberActivity.this);
                            }else{//都有
                                rl_my_advise_member.setVisibility(View.VISIBLE);
                                ib_advise_phone_member.setVisibility(View.VISIBLE);
                                ib_advise_phone_member.setOnClickListener(MemberActivity.this);
                                rl_my_advise_member.setOnClickListener(MemberActivity.this);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is not logged; any other code logs a failure and leaves the UI unchanged.
                if (code != 0) {
                    LogUtils.e(TAG, "获取会员信息失败");
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner when the request finishes, so a manual refresh
                // does not leave it spinning.
                ptsv_member.onRefreshComplete();
            }
        });

    }

    // 拨打电话
    private void contactAdviser(String phone){
        // 先跳转到拨打电话界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" +phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Each case opens another screen. The two web cases pass a url plus a type, 1 for member
        // info and 2 for operation info, which MemberInfoActivity uses to pick its title and
        // notice.
        switch (v.getId()) {
            // 跳转我的权益
            case R.id.rl_my_member_member:
                // Passes the level from the last fetch, or 0 if none has arrived yet.
                startActivity(new Intent(this, MyMemberActivity.class)
                        .putExtra("level" , level));
                break;
            // 跳转网页展示，会员信息
            case R.id.rl_member_info_member:
                Intent intent_member_info = new Intent(this,MemberInfoActivity.class);
                intent_member_info.putExtra("url", HttpConstant.MEMBER_INFO_WEB);
                intent_member_info.putExtra("type",1);
                startActivity(intent_member_info);
                break;
            // 跳转网页展示，运营信息
            case R.id.rl_operation_info_member:
                Intent intent_operation_info = new Intent(this,MemberInfoActivity.class);
                intent_operation_info.putExtra("url", HttpConstant.OPERATION_INFO_WEB);
                intent_operation_info.putExtra("type",2);
                startActivity(intent_operation_info);
                break;
            // 跳转会员消息
            case R.id.rl_member_msg:
                startActivity(new Intent(this ,MemberMsgActivity.class).
                        putExtra("type",1));
                break;
            // 跳转服务记录
            case R.id.rl_service_record_member:
                startActivity(new Intent(this ,ServiceRecordActivity.class));
                break;
            // 跳转我的顾问
            case R.id.rl_my_advise_member:
                // Hands over the adviser name and phone exactly as fetched; either may be empty or
                // null.
                startActivity(new Intent(this, MyAdviserActivity.class)
                        .putExtra("name",name).putExtra("phone",phone));
                break;
            // 打电话
            case R.id.ib_advise_phone_member:
                // Dials the phone from the last fetch; the button is hidden whenever that phone is
                // empty.
                contactAdviser(phone);
                break;
            default:
        }
    }

    /**
     * Only an UPDATE_MSG_COUNT_VIP event with an Integer body of 1 lowers the badge. For example,
     * a count of 2 becomes 1 and shows "1", a count of 1 becomes 0 and hides the badge, and a
     * count of 0 ignores the event, so the count never goes negative.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg){
        LogUtils.e(TAG,msg.id+"");
        LogUtils.e(TAG, msg.body+"");
        if(msg.id == EventBusConstant.UPDATE_MSG_COUNT_VIP){
            if(msg.body instanceof Integer && (Integer)msg.body == 1){
                if(vipMsgCount>=1){
                    vipMsgCount--;
                    if(vipMsgCount<=0){
                        tv_vip_msg_count.setVisibility(View.GONE);
                    }else{
                        tv_vip_msg_count.setText(vipMsgCount+"");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the latest request so its callback does not touch views after the activity is
        // gone.
        if(requestCall != null){
            requestCall.cancel();;
        }
    }
}
