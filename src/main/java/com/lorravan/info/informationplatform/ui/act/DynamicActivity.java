/*
 * Shows one user's profile header and a paged list of their posts inside a pull-to-refresh scroll
 * view. The user comes from the userId extra. initData binds the adapter, fetches page 1 if a user
 * was given, and wires pull down to reload page 1 and pull up to ask for the page after the
 * current one. Each reply updates the header and the shared info, then fills, replaces or appends
 * to mDatas depending on the gesture recorded in refreshType. The page field moves only on a
 * non-empty reply, keeping it equal to the last page shown.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.DynamicResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.DynamicAdapter;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActivity {

    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";  //下拉刷新
    private static final String REFRESH_TYPE_UP = "refresh_type_up";  //上拉加载
    private PullToRefreshScrollView ptsv_dynamic;
    private SimpleDraweeView sdv_head_dynamic;
    private TextView tv_nick_dynamic;
    private TextView tv_signature_dynamic;
    private ListViewForScrollView lv_dynamic;
    private RequestCall mRequestCall;
    private DynamicAdapter dynamicAdapter;
    private List<DynamicResBean.DataBean> mDatas;
    /**
     * Pages start at 1; pull down resets to 1 and pull up requests the next page, advancing only
     * once that page returns posts.
     */
    private int page = 1;
    /**
     * Set by the pull listeners and cleared to empty once its reply is merged; an empty value
     * means no pull is pending.
     */
    private String refreshType;
    private int userId;
    /**
     * Profile block from the latest reply; null until the first one arrives.
     */
    private DynamicResBean.InfoBean info;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_dynamic;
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
        getTitleTextView().setText("个人动态");
        ptsv_dynamic = (PullToRefreshScrollView) findViewById(R.id.ptsv_dynamic);
        sdv_head_dynamic = (SimpleDraweeView) findViewById(R.id.sdv_head_dynamic);
        tv_nick_dynamic = (TextView) findViewById(R.id.tv_nick_dynamic);
        tv_signature_dynamic = (TextView) findViewById(R.id.tv_signature_dynamic);
        lv_dynamic= (ListViewForScrollView) findViewById(R.id.lv_dynamic);
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra("userId", -1);
        mDatas = new ArrayList<>();
        // BOTH enables pull down and pull up; the three labels reword only the bottom, pull-up
        // loading layout.
        ptsv_dynamic.setMode(PullToRefreshBase.Mode.BOTH);
        ptsv_dynamic.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        ptsv_dynamic.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载时
        ptsv_dynamic.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示

        data2Adapter();
        // With no userId extra, nothing is fetched at start and the list stays empty.
        if (userId != -1) {
            getDataFromServer(page);
        }
        ptsv_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Asks for page plus one without changing page; the handler advances page only if
                // that page has posts.
                getDataFromServer(page + 1);
            }
        });
    }

    private void data2Adapter() {
        // info is still null on this first bind; the handler later passes the profile through
        // setInfoBean.
        dynamicAdapter = new DynamicAdapter(this,R.layout.item_lv_dynamic,mDatas, info);
        lv_dynamic.setAdapter(dynamicAdapter);
        lv_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DynamicActivity.this,ForumDetailActivity.class);
                // Position indexes mDatas directly, and the post's target_id is passed as the id
                // extra to ForumDetailActivity.
                intent.putExtra("id", mDatas.get(position).getTarget_id());
                startActivity(intent);
            }
        });
    }

    private void getDataFromServer(final int page) {
        // The userId and page are appended to GET_DYNAMIC, e.g. user 7 and page 2 give GET_DYNAMIC
        // followed by "7&page=2".
        mRequestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_DYNAMIC+userId+"&page="+page);
        mRequestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    DynamicResBean dynamicResBean = JSON.parseObject(result, DynamicResBean.class);
                    if (dynamicResBean != null) {
                        // The header is refreshed from every reply that carries info, whichever
                        // page it is.
                        info = dynamicResBean.getInfo();
                        if (info != null) {
                            String head = info.getPortrait();
                            String nick = info.getName();
                            String signature = info.getSign();
                            // Uri.parse throws on null, so a missing portrait is skipped.
                            if (head != null) {
                                sdv_head_dynamic.setImageURI(Uri.parse(head));
                            }
                            tv_nick_dynamic.setText(nick);
                            // A missing signature shows placeholder text instead of a blank line.
                            tv_signature_dynamic.setText(signature == null ? "暂无" : signature);
                            dynamicAdapter.setInfoBean(info);
                        }
                        List<DynamicResBean.DataBean> data = dynamicResBean.getData();
                        if (data != null && data.size() > 0) {
                            // The parameter, not the field, holds the requested page, and copying
                            // it here records it as loaded. For example, with page 3 shown, a pull
                            // up asks for 4; an empty reply leaves page at 3.
                            DynamicActivity.this.page = page;
                            // The first load fills an empty list whatever refreshType holds.
                            if (mDatas.size() == 0) {
                                mDatas.addAll(data);
                            }else {
                                //下拉刷新
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                    mDatas.addAll(data);
                                    // Clearing the marker means a later reply with no pull pending
                                    // neither replaces nor appends.
                                    refreshType = "";
                                }
                                //上拉加载
                                if (TextUtils.equals(refreshType,REFRESH_TYPE_UP)) {
                                    // On pull up the page is appended; page only advances when the
                                    // reply has posts, so a failed or empty pull asks again.
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                            }
                            dynamicAdapter.setList(mDatas);
                        }else {
                            // An empty reply shows an empty-result toast on a blank list, or an
                            // all-loaded toast when posts are already shown.
                            if (mDatas.size() == 0) {
                                ToastUtils.showToast("返回为空！");
                            }else {
                                ToastUtils.showToast("全部加载完毕");
                            }
                        }
                    }else {
                        ToastUtils.showToast("获取个人动态失败！");
                    }
                }else {
                    ToastUtils.showToast("获取个人动态失败！");
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only non-zero codes raise the failure toast.
                if (code != 0) {
                    ToastUtils.showToast("获取个人动态失败！");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull animation whatever the outcome.
                ptsv_dynamic.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request is held, so only it is cancelled.
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }
}
