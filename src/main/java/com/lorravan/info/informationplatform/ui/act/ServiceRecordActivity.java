/*
 * Shows the signed-in user's service records as a paged pull-to-refresh list and opens a detail
 * screen when a row is tapped. initData reads the saved token and requests page 1, and the pull
 * listeners request later pages. Each response lands in getDataFromServer's callback, which merges
 * rows into mDatas according to refreshType and then rebuilds the adapter through data2Adapter.
 * The callback's onAfter winds back a failed page step, and onDestroy cancels the last request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ServiceCorderBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ServiceRecordAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordActivity extends BaseActivity {
    private static final String TAG = ServiceRecordActivity.class.getSimpleName();
    /**
     * Markers stored in refreshType so the response callback knows whether a pull-down (replace
     * the list) or a pull-up (append to it) started the request.
     */
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private PullToRefreshListView lv_service_recorder;
    private LinearLayout ll_no_service_recorder;
    private String token;
    private ServiceRecordAdapter adapter;
    /**
     * Every row loaded so far across all pages; the adapter and the click handler both read rows
     * from this list.
     */
    private List<ServiceCorderBean.DataBean> mDatas;
    private RequestCall requestCall;
    /**
     * Empty when no pull is pending. The response handling clears it after merging a page, and
     * onAfter checks whether it is still set.
     */
    private String refreshType = "";
    /**
     * Page number of the last page requested. It starts at 1, is reset to 1 on pull-down, and is
     * stepped up on pull-up and back down by onAfter.
     */
    private int pageIndex = 1;
    /**
     * Rows from the most recent response only, as opposed to the running total in mDatas.
     */
    private List<ServiceCorderBean.DataBean> serviceLogs;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_service_record;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("服务记录");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_service_recorder = (PullToRefreshListView) findViewById(R.id.lv_service_recorder);
        ll_no_service_recorder = (LinearLayout) findViewById(R.id.ll_no_service_recorder);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        mDatas = new ArrayList<ServiceCorderBean.DataBean>();
        // The request is asynchronous, so data2Adapter runs at once with the still-empty list and
        // is called again when rows arrive.
        getDataFromServer(pageIndex);//获取服务列表
        data2Adapter();
        // BOTH lets the list be pulled from the top to refresh and from the bottom to load more;
        // the labels set next apply only to the bottom (pull-up) end.
        lv_service_recorder.setMode(PullToRefreshBase.Mode.BOTH);
        lv_service_recorder.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_service_recorder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_service_recorder.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        lv_service_recorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again at page 1, and its rows will replace the current
                // list.
                pageIndex = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getDataFromServer(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The index is stepped up before the request; if that page brings no rows, onAfter
                // steps it back so the next pull asks for the same page again.
                pageIndex = pageIndex + 1;
                getDataFromServer(pageIndex);
            }
        });

    }

    public void getDataFromServer(int index) {
        LogUtils.e(TAG, "");
        // The page number is appended to the endpoint constant, so page 3 is requested as that
        // constant followed by "3".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_SERVICE_RECORD + index);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String body, String msg) {
                if (hasResult) {
                    try {
                        ServiceCorderBean serviceCorderBean = JSONObject.parseObject(body, ServiceCorderBean.class);
                        if (serviceCorderBean != null) {
                            serviceLogs = serviceCorderBean.getData();
                            if (serviceLogs != null && serviceLogs.size() > 0) {
                                // On the first load the list is empty, so the page is added
                                // whatever refreshType says.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(serviceLogs);
                                } else {
                                    // A pull-down swaps the whole list for page 1, dropping rows
                                    // from earlier pages.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(serviceLogs);
                                        refreshType = "";
                                    }
                                    // A pull-up appends, so after pages 1 and 2 with 10 rows each,
                                    // mDatas holds 20 rows in page order.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(serviceLogs);
                                        refreshType = "";
                                        if (serviceLogs.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                    }
                                }
                                // Clearing refreshType after a successful merge tells onAfter that
                                // no rollback of pageIndex is needed.
                                data2Adapter();
                                refreshType = "";
                            } else {
                                // An empty or missing page shows the empty view only when nothing
                                // has been loaded yet; with rows already shown, it stays hidden.
                                if (mDatas.size() == 0) {
                                    ll_no_service_recorder.setVisibility(View.VISIBLE);
                                } else {
                                    ll_no_service_recorder.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // When the response carries no result, the empty view is shown even if rows
                    // are already listed.
                    ll_no_service_recorder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取服务列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // refreshType still being UP here means the pull-up added no rows, so pageIndex
                // goes back to the last page that was actually merged.
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                    pageIndex = pageIndex - 1;
                    refreshType = "";
                }
                // Ends the pull animation at either end of the list, whatever the outcome.
                lv_service_recorder.onRefreshComplete();
            }
        });

    }

    private void data2Adapter() {
        // Saves the first visible row before the adapter is replaced, so the rebuilt list scrolls
        // back to the same place instead of jumping to the top.
        int position = lv_service_recorder.getRefreshableView().getFirstVisiblePosition();
        adapter = new ServiceRecordAdapter(this, mDatas);
        lv_service_recorder.setAdapter(adapter);
        lv_service_recorder.getRefreshableView().setSelection(position);
        lv_service_recorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceRecordActivity.this, ServiceRecordDetailActivity.class);
                // The pull-to-refresh list counts its loading header as position 0, so tapped
                // position 1 is mDatas index 0.
                ServiceCorderBean.DataBean serviceLogsBean = mDatas.get(position - 1);
                String title = serviceLogsBean.getTitle();
                String content = serviceLogsBean.getIssue_content();
                String channel = serviceLogsBean.getContact_channel();
                String type = serviceLogsBean.getIssue_type();
                int id1 = serviceLogsBean.getId();
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("channel", channel);
                intent.putExtra("type", type);
                intent.putExtra("id", id1);
                // With no review, isReviewed is false and the detail screen offers to write one;
                // otherwise the comment and star count go along so it can show them.
                ServiceCorderBean.DataBean.ReviewBean review = serviceLogsBean.getReview();
                if (review == null) {
                    intent.putExtra("isReviewed", false);
                } else {
                    intent.putExtra("isReviewed", true);
                    String comment = review.getComment();
                    int star = review.getStar();
                    intent.putExtra("comment", comment);
                    intent.putExtra("star", star);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent request, since each call to getDataFromServer overwrites
        // requestCall.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
