/*
 * Fetches the user's own live sessions once at setup and shows them in a pull-to-refresh list, or
 * a placeholder image when the list is empty. initView finds both views and initData sends the
 * request, so the views exist before the reply fills them. Each reply builds a new adapter over
 * the parsed list.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.OwnedLiveResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.OwnedLiveAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

/**
 * Screen for the user's own live sessions: the list, or the placeholder when there is none.
 */
public class MyLiveActivity extends BaseActivity{
    private PullToRefreshListView mLv_my_live;
    private ImageView iv_no_my_live;
    private static final String TAG = "MyLiveActivity";
    private RequestCall requestCall;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_live;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的直播");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLv_my_live = (PullToRefreshListView) findViewById(R.id.lv_my_live);
        iv_no_my_live = (ImageView) findViewById(R.id.iv_no_my_live);

    }

    @Override
    protected void initData() {
        getDataFromServer();
    }

    /**
     * 获取直播列表数据
     */
    private void getDataFromServer() {
        // A plain GET with no page parameter, so one reply carries the whole list. No refresh
        // listener is attached, so this runs only once per screen.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_MY_LIVES);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                LogUtils.e("MyLiveActivity","response="+response);
                if (hasResult) {
                    // Parses the reply's "data" field as a JSON array of DataBean.
                    List<OwnedLiveResBean.DataBean> lives = JSON.parseArray(JSON.parseObject(response).getString("data"), OwnedLiveResBean.DataBean.class);
                    mLv_my_live.setAdapter(new OwnedLiveAdapter(MyLiveActivity.this, R.layout.item_owned_live, lives));
                    // Zero entries show the placeholder and any entry hides it. When hasResult is
                    // false, neither view changes.
                    iv_no_my_live.setVisibility(lives.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            // Code errors are ignored, and the list and placeholder keep their current state.
            @Override
            public void handleCodeError(int code, String msg) {

            }
        });


    }
}
