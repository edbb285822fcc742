/*
 * Lists activity shows in a pull-to-refresh list, loading them page by page. initData enables both
 * pull directions, attaches the adapter over the shared mDatas list and loads page 1. A pull down
 * sets refreshType to down and reloads page 1; a pull up sets it to up and requests the following
 * page. getDataFromServer replaces or extends mDatas according to refreshType, records the page
 * that returned rows, and shows the empty-state image when nothing could be loaded. Tapping a row
 * opens ActivityShowDetail with that row's url, name and thumbnail; leaving the screen cancels the
 * latest request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ShowResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ShowAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class ShowActivity extends BaseActivity {

    private static final String TAG = "ShowActivity";

    private PullToRefreshListView ptrf_show;
    private ImageView iv_no_activity_show;

    private RequestCall requestCall;

    private ShowAdapter showAdapter;
    private List<ShowResBean.DataBean> mDatas;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the pull listeners and cleared to "" once the matching rows are applied, so a later
     * response does not apply it again.
     */
    private String refreshType;
    /**
     * The last page that returned rows; a pull down resets it to 1.
     */
    private int page = 1;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("活动秀");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowActivity.this.finish();
            }
        });
        ptrf_show = (PullToRefreshListView) findViewById(R.id.ptrf_show);
        iv_no_activity_show = (ImageView) findViewById(R.id.iv_no_activity_show);
    }

    @Override
    protected void initData() {
        ptrf_show.setMode(PullToRefreshBase.Mode.BOTH);
        // Labels are set only on the pull-up proxy (false, true), so pulling down keeps the
        // library's default texts.
        ptrf_show.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚下来时显示的提示
        ptrf_show.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        ptrf_show.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 下来达到一定距离时，显示的提示
        // The list must exist before data2Adapter runs, because the adapter and the click listener
        // share this same instance.
        mDatas = new ArrayList<>();
        data2Adapter();
        getDataFromServer(page);
        ptrf_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                // The page is reset immediately, before any response arrives.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // page is moved on only when the next page's rows arrive, so a failed or empty
                // pull is asked for again.
                getDataFromServer(page + 1);
            }
        });
    }

    private void data2Adapter() {
        showAdapter = new ShowAdapter(this, R.layout.item_lv_show, mDatas);
        ptrf_show.setAdapter(showAdapter);
        ptrf_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the matching mDatas index, so position 1
                // maps to mDatas.get(0).
                int positionInt = position - 1;
                Intent intent = new Intent(ShowActivity.this, ActivityShowDetail.class);
                intent.putExtra("url", mDatas.get(positionInt).getUrl());
                intent.putExtra("name", mDatas.get(positionInt).getName());
                intent.putExtra("imageUrl", mDatas.get(positionInt).getThumb());
                startActivity(intent);
            }
        });
    }

    private void getDataFromServer(final int page) {
        // The page number is appended directly to the list URL; for example, page 2 requests
        // ACTIVITY_SHOW_LIST followed by "2".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.ACTIVITY_SHOW_LIST + page);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    try {
                        ShowResBean showResBean = JSONObject.parseObject(result, ShowResBean.class);
                        List<ShowResBean.DataBean> data = showResBean.getData();
                        if (data != null && data.size() > 0) {
                            // When the list is empty, rows are added whatever refreshType holds.
                            // This covers the first load from initData, while refreshType is still
                            // null.
                            if (mDatas.size() == 0) {
                                mDatas.addAll(data);
                            } else {
                                // A pull down replaces all rows and a pull up appends them. If
                                // refreshType has already been cleared, neither branch adds the
                                // rows, but page is still recorded below.
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                            }
                            // Writes the field from the parameter. For example, a successful pull
                            // up from page 2 requests 3 and sets page to 3, while an empty or
                            // failed response leaves it at 2.
                            ShowActivity.this.page = page;
                            showAdapter.setList(mDatas);
                            iv_no_activity_show.setVisibility(View.GONE);
                        } else {
                            // An empty page after earlier rows means the end has been reached;
                            // with no rows at all, the empty-state image is shown instead.
                            if (mDatas.size() > 0) {
                                ToastUtils.showToast("全部加载完毕！");
                            } else {
                                ToastUtils.showToast("未创建活动！");
                                iv_no_activity_show.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("获取活动秀列表失败！");
                    iv_no_activity_show.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取活动秀列表失败");
                    iv_no_activity_show.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh indicator once the request is done; without this the
                // list would stay in its refreshing state.
                ptrf_show.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent request is cancelled, since each load overwrites requestCall.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

}
