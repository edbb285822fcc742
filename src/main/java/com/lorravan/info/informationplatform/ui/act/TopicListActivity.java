/*
 * Shows all topics in a pull-to-refresh grid that pulls both ways, loading 12 per page, and opens
 * TopicActivity for a tapped topic with its id and title. The pull listeners set refreshType and a
 * page number, and getDataFromServer requests that page. Its callback merges the result into
 * mDatas, the list the adapter renders: a pull-down replaces it and a pull-up appends to it. Any
 * pending request is cancelled in onDestroy.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicListResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.TopicsAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 : 专题列表
 */
public class TopicListActivity extends BaseActivity {
    private static final String TAG = "TopicListActivity";
    private PullToRefreshGridView lv_topic_list;
    private String token;
    /**
     * Page number. It is reset to 1 on pull-down and moved on when a pull-up's page arrives.
     */
    private int page = 1;
    private TopicsAdapter adapter;
    private RequestCall requestCall;
    private ImageView iv_server_error;
    //上拉下拉区别
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    //上拉或下拉类型
    private String refreshType;
    // 数据源
    private List<TopicListResBean.DataBean> mDatas = new ArrayList<>();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_topic_list;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("全部专题");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_topic_list = (PullToRefreshGridView) findViewById(R.id.lv_topic_list);
        iv_server_error = (ImageView) findViewById(R.id.iv_server_error);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        // BOTH turns on pull-down and pull-up; the labels set next apply only to the footer
        // loading layout.
        lv_topic_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_topic_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_topic_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_topic_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // The first page is requested before the adapter exists; the response handler calls
        // adapter.notifyDataSetChanged, so it relies on data2Adapter having run by then.
        getDataFromServer(1);
        data2Adapter();

        lv_topic_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;  //下拉
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshType = REFRESH_TYPE_UP;   //上拉
                // Asks for the page after the one last recorded; the field moves on only when a
                // response carries a data list.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * The parameter shadows the page field; the handler stores it back once a data list arrives.
     */
    public void getDataFromServer(final int page) {
        // Each request asks for 12 items.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ALL_TOPIC + "?page=" + page + "&per_page=12");
        requestCall.execute(new MyCallBack(TopicListActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                try {
                    if (hasResult) {
                        TopicListResBean topicListResBean = JSON.parseObject(result, TopicListResBean.class);
                        if (topicListResBean != null) {
                            List<TopicListResBean.DataBean> topics = topicListResBean.getData();
                            if (topics != null) {
                                // The page is recorded for any non-null list, even an empty one.
                                // Example: page is 2 and a pull-up asks for 3 and gets an empty
                                // list; page becomes 3, the toast shows, and the next pull-up asks
                                // for 4.
                                TopicListActivity.this.page = page;
                                // An empty list takes the items whatever the refresh type;
                                // otherwise a pull-down replaces and a pull-up appends, and
                                // refreshType is cleared afterwards.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(topics);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(topics);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {  //上拉加载更多
                                        mDatas.addAll(topics);
                                        // The end-of-list toast appears only on a pull-up made
                                        // while items are already shown.
                                        if (topics.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";
                                    }
                                }
                            }
                        }
                        // Called for every result, even when parsing gives no data.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only non-zero codes are logged.
                if (!(code == 0)) {
                    LogUtils.e(TAG, "获取专题列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs whether the request succeeded or failed, so the pull indicator also stops
                // after errors.
                lv_topic_list.onRefreshComplete();
            }
        });
    }

    private void data2Adapter() {
        // The adapter shares mDatas, so the in-place changes made in handleResult show after
        // notifyDataSetChanged.
        adapter = new TopicsAdapter(this, R.layout.item_lv_topics, mDatas);
        lv_topic_list.setAdapter(adapter);
        lv_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final TopicListResBean.DataBean topicsBean = mDatas.get(position);
                Intent intent = new Intent(TopicListActivity.this, TopicActivity.class);
                // TopicActivity reads these extras as its topic id and its title bar text.
                intent.putExtra("id", topicsBean.getId());
                intent.putExtra("name", topicsBean.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
