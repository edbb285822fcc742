/*
 * Shows one of two paged lists in a pull-to-refresh ListView, chosen by the page number passed to
 * newInstance: page 1 loads activity shows and page 2 loads apps. initData builds the adapter for
 * that page and requests the first page; pulling down reloads page 1 and pulling up asks for the
 * next one. Each response callback replaces or extends the list, records the page it loaded, and
 * toggles an empty-state image, while onAfter ends the refresh animation. The fields page,
 * refreshType and requestCall are shared between the pull listener, the callbacks and onDestroy.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyAppResBean;
import com.lorravan.info.informationplatform.bean.ShowResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ActivityShowDetail;
import com.lorravan.info.informationplatform.ui.adapter.MyAppAdapter;
import com.lorravan.info.informationplatform.ui.adapter.ShowAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名活动
 */

public class EnrollShowPageFragment extends BaseFragment {
    private static final String TAG = EnrollShowPageFragment.class.getSimpleName();
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Selects which list this fragment shows; it is read from the arguments in onCreate, and only
     * 1 and 2 lead to an adapter and requests.
     */
    private int mPage;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the pull listener to tell the next non-empty response whether to replace or append,
     * and reset to an empty string once a response has used it.
     */
    private String refreshType;
    private PullToRefreshListView ptrf_enroll_show;
    private ImageView iv_no_enroll_show;
    private List<ShowResBean.DataBean> mDatas1;
    /**
     * Last page whose rows were loaded; it starts at 1 and is changed only by pull-down or by a
     * response that brings rows.
     */
    private int page = 1;
    private ShowAdapter showAdapter;
    /**
     * Holds only the most recent request, since each call to getDataFromServer overwrites it.
     */
    private RequestCall requestCall;

    private List<MyAppResBean.DataBean> mDatas2;
    private MyAppAdapter myAppAdapter;

    /**
     * Stores the page number as an argument that onCreate reads back, so the fragment must be made
     * through here for getArguments to hold the value.
     */
    public static Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        EnrollShowPageFragment pageFragment = new EnrollShowPageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enroll_show;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ptrf_enroll_show = (PullToRefreshListView) findViewById(R.id.ptrf_enroll_show);
        iv_no_enroll_show= (ImageView) findViewById(R.id.iv_no_enroll_show);
    }

    @Override
    protected void initData() {
        mDatas1 = new ArrayList<>();
        mDatas2 = new ArrayList<>();
        // BOTH enables pull-down to refresh and pull-up to load more; the custom labels are set
        // only on the bottom loading layout.
        ptrf_enroll_show.setMode(PullToRefreshBase.Mode.BOTH);
        ptrf_enroll_show.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        ptrf_enroll_show.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptrf_enroll_show.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        // The adapter must exist before the first request, because the response callbacks call
        // setList on it.
        data2Adapter();
        getDataFromServer(page);
        ptrf_enroll_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting the page before the request makes pull-down always fetch page 1.
                page = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised only when the next page's rows arrive, so a failed or empty
                // load-more is asked for again.
                refreshType = REFRESH_TYPE_UP;
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * Builds the list address by appending the page number to the endpoint for the current list
     * and runs the request asynchronously. The parameter shadows the field, so the field changes
     * only inside the callback.
     */
    private void getDataFromServer(final int page) {
        switch (mPage) {
            case 1:
                requestCall = OkHttpApi.getInstance().doGet(HttpConstant.ACTIVITY_SHOW_LIST + page);
                requestCall.execute(new MyCallBack(mActivity) {
                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {
                        if (hasResult){
                            try {
                                ShowResBean showResBean = JSONObject.parseObject(s, ShowResBean.class);
                                List<ShowResBean.DataBean> data = showResBean.getData();
                                // Non-empty data fills an empty list, replaces it on pull-down or
                                // extends it on pull-up. Trace: with page at 3, pull-up requests
                                // 4; if rows arrive they are appended and page becomes 4, and if
                                // page 4 comes back empty while rows are shown, the toast appears
                                // and page stays 3.
                                if (data != null && data.size() > 0) {
                                    // On the first load the list is empty, so the rows are taken
                                    // directly without looking at refreshType.
                                    if (mDatas1.size()==0){
                                        mDatas1.addAll(data);
                                    }else{
                                        if (TextUtils.equals(refreshType,REFRESH_TYPE_DOWN)){
                                            mDatas1.clear();
                                            mDatas1.addAll(data);
                                            refreshType = "";
                                        }
                                        if (TextUtils.equals(refreshType,REFRESH_TYPE_UP)){
                                            mDatas1.addAll(data);
                                            refreshType = "";
                                        }
                                    }
                                    EnrollShowPageFragment.this.page = page;
                                    showAdapter.setList(mDatas1);
                                    iv_no_enroll_show.setVisibility(View.GONE);
                                } else if (mDatas1.size() > 0) {
                                    ToastUtils.showToast("全部加载完毕 ");
                                }else {
                                    // The empty image is made visible here; it is hidden again
                                    // when data arrives later.
                                    iv_no_enroll_show.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // A parse failure is only printed, leaving the list and the empty
                                // image as they were.
                                e.printStackTrace();
                            }
                        }else {
                            // When the result has no data, a failure toast is shown along with the
                            // empty image.
                            ToastUtils.showToast("获取我的活动列表失败");
                            iv_no_enroll_show.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleCodeError(int code, String msg) {
                        // A code of 0 is passed over; any other code is logged and shows the empty
                        // image.
                        if (code != 0){
                            LogUtils.e(TAG,"获取我的活动列表失败");
                            iv_no_enroll_show.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Runs after the request ends, so the pull indicator is released whichever
                        // handler ran before it.
                        ptrf_enroll_show.onRefreshComplete();
                    }
                });
                break;
            case 2:
                // Same flow as the first case, but for the app list held in mDatas2 and shown by
                // myAppAdapter.
                requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_APP_LIST + page);
                requestCall.execute(new MyCallBack(mActivity) {
                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {
                        if (hasResult){
                            try {
                                MyAppResBean myAppResBean = JSONObject.parseObject(s, MyAppResBean.class);
                                List<MyAppResBean.DataBean> data = myAppResBean.getData();
                                if (data != null && data.size() > 0) {
                                    if (mDatas2.size()==0){
                                        mDatas2.addAll(data);
                                    }else{
                                        if (TextUtils.equals(refreshType,REFRESH_TYPE_DOWN)){
                                            mDatas2.clear();
                                            mDatas2.addAll(data);
                                            refreshType = "";
                                        }
                                        if (TextUtils.equals(refreshType,REFRESH_TYPE_UP)){
                                            mDatas2.addAll(data);
                                            refreshType = "";
                                        }
                                    }
                                    // As in the first case, the page is recorded only when rows
                                    // arrive.
                                    EnrollShowPageFragment.this.page = page;
                                    myAppAdapter.setList(mDatas2);
                                    iv_no_enroll_show.setVisibility(View.GONE);
                                } else if (mDatas2.size() > 0) {
                                    ToastUtils.showToast("全部加载完毕");
                                }else {
                                    iv_no_enroll_show.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            ToastUtils.showToast("获取我的应用列表失败");
                            iv_no_enroll_show.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleCodeError(int code, String msg) {
                        if (code != 0){
                            LogUtils.e(TAG,"获取我的应用列表失败");
                            iv_no_enroll_show.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        ptrf_enroll_show.onRefreshComplete();
                    }
                });
                break;
            default:
                break;
        }
    }



    /**
     * Creates the adapter for the current page around the list that the response callbacks fill,
     * and attaches it with its click handling; for any other page value nothing is attached.
     */
    private void data2Adapter() {
        switch (mPage) {
            case 1:
                showAdapter = new ShowAdapter(mActivity, R.layout.item_lv_show, mDatas1);
                ptrf_enroll_show.setAdapter(showAdapter);
                ptrf_enroll_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The reported position is shifted down by one before indexing, so
                        // position 1 reads the first entry of mDatas1.
                        int index = position - 1;
                        Intent intent = new Intent(mActivity, ActivityShowDetail.class);
                        intent.putExtra("url", mDatas1.get(index).getUrl());
                        intent.putExtra("name", mDatas1.get(index).getName());
                        intent.putExtra("imageUrl", mDatas1.get(index).getThumb());
                        intent.putExtra("description", mDatas1.get(index).getDescription());
                        // The detail screen receives the entry's url, name, thumbnail and
                        // description as extras.
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                myAppAdapter = new MyAppAdapter(mActivity, R.layout.item_lv_my_app, mDatas2);
                ptrf_enroll_show.setAdapter(myAppAdapter);
                // Rows of the app list get a click handler with an empty body, so a tap does
                // nothing.
                ptrf_enroll_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest request is cancelled; earlier ones are not tracked once requestCall has
        // been overwritten.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

}
