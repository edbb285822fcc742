/*
 * Fetches the apply information for one activity, whose id comes from the launching Intent, and
 * lists its ticket entries through CouponAdapter. The screen also registers on EventBus and closes
 * itself when a successful WeChat payment is reported, so a completed purchase does not leave the
 * user on this list. onDestroy unregisters and cancels the last request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityApplyResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.CouponAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class CouponActivity extends BaseActivity {

    private static final String TAG = "CouponActivity";
    private ListView lv_coupon;

    private String url,token;
    private RequestCall requestCall;
    private int id;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("报名");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);
    }

    @Override
    protected void initData() {
        // A missing extra gives -1, which is still appended to the request URL.
        id = getIntent().getIntExtra("id", -1);
        token = SharedPrefUtils.getString(this, "token", "");
        getDataFromServer();
    }

    private void getDataFromServer() {
        url = HttpConstant.GET_ACTIVITY_APPLY + id;
        requestCall = OkHttpApi.getInstance().doGet(url);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    ActivityApplyResBean activityApplyResBean = JSONObject.parseObject(s, ActivityApplyResBean.class);
                    if (activityApplyResBean != null) {
                        List<ActivityApplyResBean.TicketInfoBean> ticket_info = activityApplyResBean.getTicket_info();
                        // A null or empty ticket list leaves the ListView without an adapter and
                        // only logs, so the user sees an empty screen. A null bean is skipped
                        // silently.
                        if (ticket_info != null && ticket_info.size() > 0)
                            lv_coupon.setAdapter(new CouponAdapter(CouponActivity.this,
                                    R.layout.item_lv_coupon,ticket_info));
                        else
                            LogUtils.e(TAG, "服务器返回为空！");
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // As on the order screen, code 0 is not logged as a failure.
                if (code != 0)
                    LogUtils.e(TAG, "获取报名信息失败!");
            }
        });
    }


    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // A failed payment leaves this screen open; only success closes it.
        if (msg.isSucceed) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in initView, so the finished screen
        // receives no more pay events.
        EventBus.getDefault().unregister(this);
        if (requestCall != null)
            requestCall.cancel();
    }


}
