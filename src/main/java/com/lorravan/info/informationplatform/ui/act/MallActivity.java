/*
 * Shows the mall's products one page at a time, with pull-down to reload from page 1 and pull-up
 * to fetch the next page. initData wires the list, adapter and listeners, then fetches page 1.
 * Each fetch posts the page number to ALL_SHOP, and the callback merges the returned rows into
 * mDatas before telling the adapter. refreshType is set by the listener before each fetch, decides
 * whether rows replace or extend the list, and is cleared once a result is handled. The page field
 * moves forward only when a requested page actually returns rows.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MallListBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.MallAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城：全部商品分页列表；行点击和购买按钮由MallAdapter处理
 */
public class MallActivity extends BaseActivity {

    private static final String TAG = "MallActivity";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    PullToRefreshListView lv_mall;
    ImageView iv_no_my_jifenjilu;
    /**
     * Holds the gesture that started the current fetch: REFRESH_TYPE_DOWN, REFRESH_TYPE_UP, or
     * null or empty for the first load.
     */
    private String refreshType;
    /**
     * Holds the last page that returned rows; a pull-up asks for page + 1 without changing this
     * field.
     */
    private int page = 1;
    /**
     * Backing rows handed to MallAdapter; they are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<MallListBean.DataBean> mDatas = new ArrayList<>();
    private MallAdapter mAdapter;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_mall;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("商城");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_mall = (PullToRefreshListView) findViewById(R.id.lv_mall);
        iv_no_my_jifenjilu = (ImageView) findViewById(R.id.iv_no_my_jifenjilu);
    }

    @Override
    protected void initData() {
        // BOTH enables pull-down and pull-up; the (false, true) proxies below relabel only the
        // bottom loading view used for pull-up.
        lv_mall.setMode(PullToRefreshBase.Mode.BOTH);
        lv_mall.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_mall.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_mall.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mAdapter = new MallAdapter(this, R.layout.item_mall, mDatas);
        lv_mall.setAdapter(mAdapter);

        // This first load runs with refreshType still null, so rows are kept only because mDatas
        // is empty at that point.
        getDataFromServer(1);
        lv_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Asks for the next page but leaves the field alone; for example, with page 3
                // loaded this requests 4, and page becomes 4 only if that request returns rows.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * The parameter shadows the page field, which is why the callback writes
     * MallActivity.this.page explicitly.
     */
    public void getDataFromServer(final int page) {
        JSONObject jo = new JSONObject();
        jo.put("page", page);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ALL_SHOP, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // result is {data: [...]}, the rows as MallAdapter binds them.
                        JSONObject result = JSON.parseObject(s);
                        if (result != null) {
                            List<MallListBean.DataBean> products = JSON.parseArray(result.getString("data"), MallListBean.DataBean.class);
                            if (products != null && products.size() > 0) {
                                // Replaces the list on pull-down and on the first load, and
                                // otherwise appends, so a pull-up adds page 4 after the rows of
                                // pages 1 to 3.
                                if (mDatas.size() == 0 || TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(products);
                                MallActivity.this.page = page;
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clears the gesture so that a later callback is not taken for a pull-up or
                // pull-down.
                refreshType = "";
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A code of 0 is not logged here; any other code writes an error log.
                if (code != 0) LogUtils.e(TAG, "获取商品列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the header or footer spinner whichever way the request ended.
                lv_mall.onRefreshComplete();
                // The empty-state image follows the row count after every request, so a failed
                // first load shows it and a failed pull-up leaves it hidden.
                iv_no_my_jifenjilu.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent request can be cancelled, because every fetch overwrites
        // requestCall.
        if (requestCall != null) requestCall.cancel();
    }
}
