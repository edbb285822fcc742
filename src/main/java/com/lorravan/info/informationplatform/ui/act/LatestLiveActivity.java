/*
 * Lists upcoming live broadcasts page by page from a POST endpoint, 15 rows per page, with
 * pull-down to reload from page 1 and pull-up to fetch the page after the last one loaded.
 * Responses are merged into mDatas by refreshType and drawn by the inner MyAdapter, which fills
 * each row's cover, host, start time, viewer count, score cost and status and wires a subscribe
 * button. Tapping a row opens LiveDetailsActivity; subscribing posts the live id and, on a code of
 * 0, marks the row subscribed and redraws it. The requestCall field holds whichever call was made
 * last and is cancelled in onDestroy.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class LatestLiveActivity extends BaseActivity {
    private PullToRefreshListView pullListview;
    private MyAdapter adapter;
    /**
     * Shared by the activity and MyAdapter, so merging rows here and calling notifyDataSetChanged
     * is what updates the list.
     */
    private List<LiveMM.DataBean> mDatas;
    private RequestCall requestCall;
    /**
     * Last page loaded. Pull-down resets it to 1; pull-up asks for the next one and moves it on
     * only when that page's rows arrive.
     */
    private int page = 1;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";//下拉刷新
    private static final String REFRESH_TYPE_UP = "refresh_type_up";//上拉加载更多
    /**
     * Set by the refresh listener and read by the response handler to choose replace or append;
     * null until the first pull.
     */
    private String refreshType;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_latest_live;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("直播预告");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pullListview = (PullToRefreshListView) findViewById(R.id.lv_more_latest_live);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        // The adapter is built before the first request because the response handler calls
        // adapter.notifyDataSetChanged.
        dataToAdapter();
        getDataFromServer(1);
        setPullRefresh();
    }

    private void setPullRefresh() {
        // Mode BOTH allows pull-down and pull-up; the labels below are set on the end layout only,
        // so they change just the pull-up indicator.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置PullRefreshListView上拉加载时的提示
        pullListview.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载...");
        // 设置PullRefreshListView上拉加载时的提示
        pullListview.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        // 设置PullRefreshListView上拉加载时的提示
        pullListview.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载更多...");

        pullListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The field is not moved here: with page at 3 this asks for 4, and a failed or
                // empty reply leaves page at 3, so the next pull-up asks for 4 again.
                getDataFromServer(page + 1);

            }
        });
    }

    // 设置适配器
    private void dataToAdapter() {
        adapter = new MyAdapter(this, R.layout.item_lv_latest_live2, mDatas);
        pullListview.setAdapter(adapter);
        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list counts a header row before the data, so i - 1 indexes
                // mDatas.
                int position = i - 1;
                //当前直播流的id
                Intent intent = new Intent(LatestLiveActivity.this, LiveDetailsActivity.class);
                // This tap passes the id and the image under "imagerl" but no PLAY_TYPE, unlike
                // the row-root listener set in MyAdapter.
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("imagerl", mDatas.get(position).getImg());
                startActivity(intent);
            }
        });
    }


    /**
     * page is final so the callback can store the requested number into the field once rows
     * arrive.
     */
    private void getDataFromServer(final int page) {
        JSONObject jo = new JSONObject();
        // The request body carries the page and a page size of 15 together with the fixed
        // live_type and is_forecast values.
        jo.put("live_type", 0);
        jo.put("per_page", 15);
        jo.put("page", page);
        jo.put("is_forecast", 1);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_HOT, jo);//进行网络请求
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    LiveMM resBean = JSONObject.parseObject(s, LiveMM.class);
                    if (resBean != null) {
                        final List<LiveMM.DataBean> data = resBean.getData();
                        // An empty or missing page shows the "all loaded" toast and leaves mDatas
                        // and page unchanged.
                        if (data != null && data.size() > 0) {
                            // An empty list takes the rows whatever the refresh type and leaves
                            // refreshType as it was; a non-empty list is replaced on pull-down or
                            // extended on pull-up.
                            if (mDatas.size() == 0) {
                                mDatas.addAll(data);
                            } else {
                                //下拉刷新
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                                //上拉加载更多
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                            }
                            // The field takes the requested number on any non-empty reply, so a
                            // pull-down sets it back to 1 and a pull-up moves it one forward.
                            LatestLiveActivity.this.page = page;
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast("全部加载完毕");
                        }
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only a non-zero code shows the failure toast.
                if (code != 0) {
                    ToastUtils.showToast("获取最新直播列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                pullListview.onRefreshComplete();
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


    /**
     * Binds each LiveMM.DataBean to a recycled row of item_lv_latest_live2, so every bind must set
     * each view's text, visibility and listeners for the current bean.
     */
    private class MyAdapter extends CommonAdapter<LiveMM.DataBean> {

        public MyAdapter(Context context, int layoutId, List<LiveMM.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final LiveMM.DataBean dataBean, int position) {
            //封面
            SimpleDraweeView imgthum = holder.getView(R.id.img_thum);
            imgthum.setImageURI(dataBean.getImg());
            //直播名称
            holder.setText(R.id.tv_title, dataBean.getTitle());
            //主持人信息
            holder.setText(R.id.tv_name, dataBean.getUser().getName());
            //头像
            SimpleDraweeView imghead = holder.getView(R.id.img_head);
            imghead.setImageURI(dataBean.getUser().getPortrait());
            //直播开始时间
            long startTime = dataBean.getStartTime();
            //是否收费
            final int score_need = dataBean.getScore_need();
            //是否预约
            final Button btn_subscribe = holder.getView(R.id.btn_subscribe);
            final int is_subscribe = dataBean.getIs_sub();
            // An is_sub of 0 shows "预约"; any other value shows "已预约".
            if (is_subscribe == 0) {
                btn_subscribe.setText("预约");
            } else {
                btn_subscribe.setText("已预约");
            }
            TextView tv_status = holder.getView(R.id.tv_status);//直播状态
            TextView tv_num = holder.getView(R.id.tv_num);   //观看人数
            TextView tv_time = holder.getView(R.id.tv_time);//时间
            TextView tv_jifen = holder.getView(R.id.tv_jifen);//积分 int score_need
            TextView tv_jifenname = holder.getView(R.id.tv_jifenname);
            // A cost above zero shows the number and its label; zero or a negative value hides
            // both, and both branches set visibility so a recycled row does not keep the last
            // row's state.
            if (score_need > 0) {
                // Appending "" turns the int into the String text for the holder.
                tv_jifen.setText(score_need + "");
                tv_jifen.setVisibility(View.VISIBLE);
                tv_jifenname.setVisibility(View.VISIBLE);
            } else {
                tv_jifen.setVisibility(View.GONE);
                tv_jifenname.setVisibility(View.GONE);
            }
            // The start time is formatted as month-day hour:minute and followed by " 直播".
            tv_time.setText(DateUtil.longToString(startTime, "MM-dd HH:mm") + " 直播");
            // The viewer count is converted to a String the same way before it is set.
            tv_num.setText("" + dataBean.getLook_num());
            //直播流的状态
            final int streamStatus = dataBean.getStreamStatus();
            // The subscribe button shows only for status 0; 1 and 2 hide it. Any other value leaves
            // the button as the recycled view last had it.
            if (streamStatus == 0) {//即将开始
                tv_status.setText("即将开始");
                tv_status.setTextColor(Color.parseColor("#1a87f6"));
                btn_subscribe.setVisibility(View.VISIBLE);
            } else if (streamStatus == 1) {//正在直播
                tv_status.setText("正在直播");
                tv_status.setTextColor(Color.parseColor("#1a87f6"));
                btn_subscribe.setVisibility(View.GONE);
            } else if (streamStatus == 2) {//直播结束
                tv_status.setText("直播结束");
                tv_status.setTextColor(Color.parseColor("#999999"));
                btn_subscribe.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so it always subscribes the bean now shown in
            // this row.
            btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toSubscribe(dataBean);
                }
            });

            View lay_root = holder.getView(R.id.lay_root);
            // streamStatus was captured at bind time, so the replay choice follows the status the
            // row was last drawn with.
            lay_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LatestLiveActivity.this, LiveDetailsActivity.class);
                    intent.putExtra("id", dataBean.getId());
                    if (streamStatus == 2) {//直播结束
                        intent.putExtra("PLAY_TYPE", 2);//看回放
                    } else {
                        intent.putExtra("PLAY_TYPE", 1); //进入直播  ，预约
                    }

                    startActivity(intent);
                }
            });
        }


        /**
         * Storing the call in requestCall replaces the list request there, so onDestroy cancels
         * only this latest call.
         */
        private void toSubscribe(final LiveMM.DataBean dataBean) {
            JSONObject jo = new JSONObject();
            jo.put("live_id", dataBean.getId());
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_YUYUE, jo);//进行网络请求
            // handleResult is left empty because the outcome is taken from the code passed to
            // handleCodeError.
            requestCall.execute(new MyCallBack(LatestLiveActivity.this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // A code of 0 is treated as success: is_sub becomes 1 so the rebind shows
                    // "已预约".
                    if (code == 0) {
                        dataBean.setIs_sub(1);
                        notifyDataSetChanged();
                    } else {
                        // A failure shows the server's message only when it is non-empty;
                        // otherwise nothing is shown.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }

                }

            });
        }
    }

}
