/*
 * Shows the user's reviews in a pull-to-refresh list, backed by one adapter over the mDatas list.
 * initData loads page 1 at once. Pull-down reloads page 1 to replace the rows, and pull-up asks
 * for the page after the last one that returned rows and appends them. Each request is a GET to
 * GET_MY_REVIEW_LIST with the page number appended, and its reply decides whether rows or the
 * no-reviews image are shown; onDestroy cancels the most recent request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityMyReviewResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.MyReviewAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class MyReviewActivity extends BaseActivity  {


    private String TAG = "MyReviewActivity";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private PullToRefreshListView lv_my_review;
    private MyReviewAdapter myReviewAdapter;
    private ImageView iv_no_my_review;

    /**
     * Last page whose rows were merged into mDatas; pull-down resets it to 1.
     */
    private int page = 1;
    /**
     * Base address; the page number is appended as text, so page 3 requests url + "3".
     */
    private String url;
    private List<ActivityMyReviewResBean.DataBean> mDatas;
    private String refreshType;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_review;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的评论");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_no_my_review = (ImageView) findViewById(R.id.iv_no_my_review);
        lv_my_review = (PullToRefreshListView) findViewById(R.id.lv_my_review);
    }

    @Override
    protected void initData() {
        url = HttpConstant.GET_MY_REVIEW_LIST;
        mDatas = new ArrayList<ActivityMyReviewResBean.DataBean>();
        myReviewAdapter = new MyReviewAdapter(MyReviewActivity.this, mDatas);
        lv_my_review.setAdapter(myReviewAdapter);
        // This first fetch starts before the refresh listener is attached while refreshType is
        // still null, so its rows go in through the empty-list branch.
        getDataFromServer(page);
        //控件滑动事件
        lv_my_review.setMode(PullToRefreshBase.Mode.BOTH);
        // These labels go only on the bottom loading layout, which is the one the pull-up gesture
        // shows.
        lv_my_review.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_my_review.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_my_review.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        lv_my_review.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The page moves forward only once the next page returns rows.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * The parameter shadows the page field, which is why the field is written through
     * MyReviewActivity.this.page.
     */
    private void getDataFromServer(final int page) {
        requestCall = OkHttpApi.getInstance().doGet(url + page);
        requestCall.execute(new MyCallBack(MyReviewActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                if (hasResult){
                    try {
                        ActivityMyReviewResBean activityMyReviewResBean = JSON.parseObject(response, ActivityMyReviewResBean.class);
                        if (activityMyReviewResBean != null) {
                            List<ActivityMyReviewResBean.DataBean> data = activityMyReviewResBean.getData();
                            if (data !=null && data.size()>0){
                                // Advances the stored page only when rows came back. A pull-up for
                                // page 4 that returns 5 rows sets page to 4 and appends them,
                                // while an empty page 4 leaves it at 3.
                                MyReviewActivity.this.page = page;
                                iv_no_my_review.setVisibility(View.GONE);
                                // An empty list takes the rows whatever refreshType holds.
                                // Otherwise pull-down replaces the rows and pull-up appends them,
                                // and refreshType is cleared after either.
                                if (mDatas.size() == 0){
                                    mDatas.addAll(data);
                                }else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)){
                                        mDatas.clear();
                                        mDatas.addAll(data);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(data);
                                        if (data.size()==0){
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";

                                    }
                                }
                                // Hands the merged list to the adapter so the ListView shows it.
                                myReviewAdapter.setList(mDatas);
                            }else if (mDatas.size() == 0){
                                iv_no_my_review.setVisibility(View.VISIBLE);
                            }else {
                                iv_no_my_review.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Without a result, the no-reviews image is shown even when rows are already
                    // listed.
                    iv_no_my_review.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only nonzero codes are logged.
                if (code != 0)
                    LogUtils.e(TAG, "获取我的评论列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the refresh indicator once the request finishes.
                lv_my_review.onRefreshComplete();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancels the request stored last, which is the one started by the latest fetch.
        super.onDestroy();
        if (requestCall !=null){
            requestCall.cancel();
        }
    }
}
