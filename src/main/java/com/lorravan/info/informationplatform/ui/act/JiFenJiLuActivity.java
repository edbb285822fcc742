/*
 * Shows a scrollable, page-by-page list of points records fetched from the server, with an image
 * shown when there is nothing to list. A pull-down asks for page 1 again and replaces the list,
 * while a pull-up asks for the next page and appends its rows. The pull listeners record the
 * direction in refreshType and the request callback reads and clears it. The callback merges rows
 * into mDatas, the list the adapter is bound to, and moves the page field forward only when rows
 * arrive.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.JiFenM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.JiFenJiLuAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class JiFenJiLuActivity extends BaseActivity {

    JiFenJiLuAdapter adapter;
    PullToRefreshListView lv_my_jifenjilu;
    ImageView iv_no_my_jifenjilu;
    private RequestCall requestCall;
    /**
     * Rows from the most recent response, kept only until they are merged into mDatas.
     */
    private List<JiFenM.DataBean> records;
    /**
     * Set by a pull listener just before a request and cleared once the callback has merged that
     * request's rows.
     */
    private String refreshType;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * 页面
     */
    private int page = 1;
    /**
     * Backing list of the adapter; it is changed in place and never replaced, so
     * notifyDataSetChanged shows every change.
     */
    private ArrayList<JiFenM.DataBean> mDatas = new ArrayList<>();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ji_fen_ji_lu;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("积分记录");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_jifenjilu = (PullToRefreshListView) findViewById(R.id.lv_my_jifenjilu);
        iv_no_my_jifenjilu = (ImageView) findViewById(R.id.iv_no_my_jifenjilu);
    }

    @Override
    protected void initData() {
        lv_my_jifenjilu.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets labels on the bottom loading view only, so the pull-up hint
        // is the only one that changes.
        lv_my_jifenjilu.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉的时候，显示的提示
        lv_my_jifenjilu.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        lv_my_jifenjilu.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
        // The adapter must exist before the first request, because the success path calls
        // adapter.notifyDataSetChanged.
        data2Adapter();
        getDataFromServer(1);
        lv_my_jifenjilu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The next page is asked for; page moves on only when its rows arrive. For example,
                // after pages 1 and 2, the next pull-up asks for page 3.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * Posts {"page": page}; the parameter hides the field, so the callback copies it into
     * JiFenJiLuActivity.this.page only after a non-empty reply.
     */
    public void getDataFromServer(final int page) {
        JSONObject jo = new JSONObject();
        jo.put("page", page);

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_JIFENJILU, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult) {
                    try {
                        JiFenM jiFenM = JSONObject.parseObject(json, JiFenM.class);
                        if (jiFenM != null) {
                            records = jiFenM.getData();

                            if (records != null && records.size() > 0) {
                                // The first load runs with refreshType still null, so while the
                                // list is empty rows are added whatever the direction.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(records);
                                } else {
                                    //判断刷新方向
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(records);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(records);
                                        refreshType = "";
                                    }
                                }
                                // An empty reply to a pull-up skips this line, so the page stays
                                // put; for example, if page 3 comes back empty, page stays 2 and
                                // the next pull-up asks for 3 again.
                                JiFenJiLuActivity.this.page = page;
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty reply shows the empty image only when nothing is listed
                                // yet.
                                if(mDatas.size() == 0){
                                    iv_no_my_jifenjilu.setVisibility(View.VISIBLE);
                                }else{
                                    iv_no_my_jifenjilu.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the callback gets no result, the empty image is shown even if rows are
                    // already listed.
                    iv_no_my_jifenjilu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e("===","获取积分列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull animation once the request has been handled, so the list can be
                // pulled again.
                lv_my_jifenjilu.onRefreshComplete();
            }
        });
    }

    private void data2Adapter() {
        adapter = new JiFenJiLuAdapter(this,R.layout.item_jifenjilu,mDatas);
        lv_my_jifenjilu.setAdapter(adapter);
    }
}
