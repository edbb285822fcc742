/*
 * Shows a pull-to-refresh screen with an image banner above a paged list of activities, both
 * fetched from the server. initData builds the banner URL, loads the banner, binds the adapter to
 * mDatas, asks for page 1 and then wires the pull gestures. Pulling down reloads the banner and
 * page 1 and replaces the list. Pulling up advances page and appends the next page. Each request
 * is stored in requestCall so onDestroy can cancel it, and the banner auto-turns only between
 * onResume and onPause.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityResBean;
import com.lorravan.info.informationplatform.bean.PictureResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ActivityAdapter;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.ConvenientBannerHelper;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class XZMeettingActivity extends BaseActivity {

    private static final String TAG = "ActivityFragment";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";

    private PullToRefreshScrollView ptsv_activity_fragment;
    private ConvenientBanner convenientBanner_activity;
    private ListViewForScrollView lv_activity;

    /**
     * Backing list shared with activityAdapter and with the item click handler, which indexes it
     * by list position.
     */
    private List<ActivityResBean.DataBean> mDatas = new ArrayList<>();
    private boolean isRefresh = false;//记录是否下拉刷新
    /**
     * 1-based page of the list last asked for; pull-up raises it before the request and onAfter
     * may lower it back.
     */
    private int page = 1;//记录当前页面
    /**
     * Set by the pull listeners to REFRESH_TYPE_DOWN or REFRESH_TYPE_UP, and reset to an empty
     * string once a non-empty page has been merged. It is null before any pull, so the first load
     * goes through the empty-list branch.
     */
    private String refreshType;
    /**
     * Holds only the most recent request, banner or list, and that is the one onDestroy cancels.
     */
    private RequestCall requestCall;//用来取消网络请求
    private ActivityAdapter activityAdapter;
    private String token;
    private String bannnerUrl;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_xiaozhang;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("校长会议");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fourth right-hand action bar icon is made visible here and opens ACActivity.
        getRightImageView4().setVisibility(View.VISIBLE);
        getRightImageView4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XZMeettingActivity.this, ACActivity.class));
            }
        });


        ptsv_activity_fragment = (PullToRefreshScrollView) findViewById(R.id.ptsv_activity_fragment);
        convenientBanner_activity = (ConvenientBanner) findViewById(R.id.convenientBanner_activity);
        lv_activity = (ListViewForScrollView) findViewById(R.id.lv_activity);
        lv_activity.setFocusable(false);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        bannnerUrl = HttpConstant.GET_BANNER + "ActivityBanner";
        getBannerFromServer();
        // The adapter must exist before getDataFromServer runs, because handleResult calls
        // activityAdapter.setList.
        data2Adapter();
        getDataFromServer(page);
        initPullRefresh();
    }

    private void initPullRefresh() {

        // BOTH enables pull-down refresh at the top and pull-up loading at the bottom; the label
        // calls below use getLoadingLayoutProxy(false, true), so they change only the bottom
        // loading layout.
        ptsv_activity_fragment.setMode(PullToRefreshBase.Mode.BOTH);
        //上拉加载更多的标签
        ptsv_activity_fragment.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        ptsv_activity_fragment.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptsv_activity_fragment.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        ptsv_activity_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;//是下拉
                refreshType = REFRESH_TYPE_DOWN;
                // Page is reset here rather than after the response. A pull-up answered later
                // therefore sees a different page and skips its rollback.
                page = 1;
                getBannerFromServer();
                getDataFromServer(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Page is advanced before the request and is rolled back in getDataFromServer when
                // it fails or returns nothing, so the next pull-up asks for the same page again.
                page++;
                getDataFromServer(page);
            }
        });
    }

    /**
     * 获取服务器上的数据
     */
    private void getDataFromServer(int page) {
        // Captured now because handleResult clears refreshType, and onAfter still needs to know
        // that this call was a load-more.
        final boolean isLoadMore = TextUtils.equals(refreshType, REFRESH_TYPE_UP);
        // Kept so onAfter can check that no pull-down has reset page while this request was in
        // flight.
        final int requestedPage = page;
        // The parameter shadows the page field, so the field is reached as
        // XZMeettingActivity.this.page below.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ACTIVITY_LIST + "?page=" + page);
        requestCall.execute(new MyCallBack(this) {
            // Set only when the response held at least one item; it decides whether onAfter rolls
            // the page back.
            private boolean loaded = false;

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                try {
                    if (hasResult) {
                        ActivityResBean activityResBean = JSONObject.parseObject(s, ActivityResBean.class);
                        if (activityResBean != null) {
                            List<ActivityResBean.DataBean> activitys = activityResBean.getData();
                            if (activitys != null && activitys.size() != 0) {
                                loaded = true;
                                // An empty list, as on the first load, is filled whatever
                                // refreshType holds.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(activitys);
                                } else {
                                    // A pull-down replaces the whole list with page 1. Clearing
                                    // refreshType keeps a later response from being treated as a
                                    // refresh again.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(activitys);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(activitys);
                                        if (activitys.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";
                                    }
                                }
                                activityAdapter.setList(mDatas);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取活动列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Example: page is 3 and a pull-up sets it to 4. Page 4 comes back empty, so
                // loaded stays false and page returns to 3. Had a pull-down reset page to 1 in the
                // meantime, 1 would differ from 4 and nothing would be rolled back.
                if (isLoadMore && !loaded && XZMeettingActivity.this.page == requestedPage) {
                    XZMeettingActivity.this.page--;
                }
                // Reached whether the request succeeded or failed, so the pull indicator stops
                // either way.
                ptsv_activity_fragment.onRefreshComplete();
            }
        });
    }

    private void data2Adapter() {

        activityAdapter = new ActivityAdapter(this, R.layout.item_lv_hot_activity, mDatas);
        lv_activity.setAdapter(activityAdapter);

        lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mDatas directly, which is the same list the adapter was built
                // on.
                int activityID = mDatas.get(position).getId();
                String thumb = mDatas.get(position).getThumb();

                Intent intent = new Intent(XZMeettingActivity.this, ADetailActivity.class);
                // ADetailActivity receives the activity id as an int extra under "id" and the
                // thumbnail URL under "imageUrl".
                intent.putExtra("id", activityID);
                intent.putExtra("imageUrl", thumb);
                startActivity(intent);
            }
        });
    }

    public void getBannerFromServer() {
        // Overwrites requestCall. In initData the list request starts after this one, so the list
        // request is the one left stored.
        requestCall = OkHttpApi.getInstance().doGet(bannnerUrl);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // The banner reply is parsed as a JSON array of PictureResBean; a parse
                        // failure is caught and leaves the banner as it was.
                        List<PictureResBean> pictureResBeen = JSONArray.parseArray(s, PictureResBean.class);
                        ConvenientBannerHelper convenientBannerHelper = new ConvenientBannerHelper();
                        convenientBannerHelper.setBannerData(XZMeettingActivity.this, convenientBanner_activity, pictureResBeen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                // A pull-down runs this request and the list request together, and whichever
                // finishes first ends the refresh indicator.
                ptsv_activity_fragment.onRefreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-paging every 5000 ms runs only while the screen is in the foreground; onPause stops
        // it.
        convenientBanner_activity.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner_activity.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestCall != null)
            requestCall.cancel();
    }
}
