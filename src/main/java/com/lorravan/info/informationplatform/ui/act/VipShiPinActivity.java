/*
 * Lists member-only videos for one category page by page and opens a video's course detail when it
 * is tapped. The category comes from the Intent: tagName becomes the title and id becomes the
 * class_id filter. Pull-down resets to page 1 and replaces the rows, while pull-up advances the
 * page field before fetching and appends what comes back. Each fetch builds a GET URL, parses an
 * ArticleResBean, and relies on refreshType to decide whether to replace or extend mDatas.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员专区某一分类下的视频（article_type=3，is_member=1），分页列表，点击进入课程详情
 */
public class VipShiPinActivity extends BaseActivity {

    private static final String TAG = "VipShiPinActivity";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private PullToRefreshListView lv_vip_shi_pin;
    private ImageView iv_no_vip_shi_pin;
    /**
     * Holds the gesture behind the current fetch; it is null for the first load and emptied by the
     * callback.
     */
    private String refreshType;
    /**
     * Unlike a counter that moves only on success, this one is incremented by the pull-up listener
     * before its request is sent.
     */
    private int page = 1;
    private int id;
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_vip_shi_pin;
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
        lv_vip_shi_pin = (PullToRefreshListView) findViewById(R.id.lv_vip_shi_pin);
        iv_no_vip_shi_pin = (ImageView) findViewById(R.id.iv_no_vip_shi_pin);
    }

    @Override
    protected void initData() {
        getTitleTextView().setText(getIntent().getStringExtra("tagName"));
        // Defaults to -1 when the extra is missing and is sent unchanged as class_id.
        id = getIntent().getIntExtra("id", -1);

        lv_vip_shi_pin.setMode(PullToRefreshBase.Mode.BOTH);
        // These (false, true) proxies relabel only the bottom loading view shown during pull-up.
        lv_vip_shi_pin.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_vip_shi_pin.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_vip_shi_pin.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mAdapter = new ArticleAdapter(this, R.layout.item_artical, mDatas);
        lv_vip_shi_pin.setAdapter(mAdapter);
        lv_vip_shi_pin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The pull-to-refresh header takes position 0.
                Intent intent = new Intent(VipShiPinActivity.this, KeChengDetailActivity.class);
                intent.putExtra("articleId", mDatas.get(i - 1).getId());
                startActivity(intent);
            }
        });

        // The first load runs with refreshType null, so the rows are kept only because mDatas
        // starts empty.
        getDataFromServer(1);
        lv_vip_shi_pin.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // ++page bumps the field first, so the request carries the new value; for example,
                // after page 2 a pull-up fetches page 3.
                getDataFromServer(++page);
            }
        });
    }

    private void getDataFromServer(int page) {
        // page is appended straight after GET_ARTICLE, followed by fixed filters; for example,
        // page 2 with id 5 gives GET_ARTICLE + "2&article_type=3&is_member=1&class_id=5".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ARTICLE + page + "&article_type=3&is_member=1&class_id=" + id);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        ArticleResBean articleResBean = JSON.parseObject(s, ArticleResBean.class);
                        if (articleResBean != null) {
                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                // Pull-down and the first load replace the list, and a pull-up
                                // appends to it.
                                if (mDatas.size() == 0 || TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(articles);
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Emptying the gesture here affects the check in onAfter below, which looks at the
                // same field.
                refreshType = "";
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取视频列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                    VipShiPinActivity.this.page--;
                    refreshType = "";
                }
                // Stops the spinner and then syncs the empty-state image with the row count,
                // whether or not the request succeeded.
                lv_vip_shi_pin.onRefreshComplete();
                iv_no_vip_shi_pin.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) requestCall.cancel();
    }
}
