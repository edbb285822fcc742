/*
 * Shows a paged list of live sessions for one of three categories, with the first item also
 * featured in a header card. A category radio click, or the first load from initData, clears the
 * list, resets page to 1 and calls getLatestLiveData. A pull-down also reloads from page 1, and a
 * pull-up asks for the next page. The callback appends rows and updates the header, and onAfter
 * ends the refresh and rolls back page for a failed pull-up. The fields list, page, liveType and
 * refreshType are shared between these paths, and the radio flags keep two sets of category
 * buttons in agreement.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.MyCallBack3;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ExpertDetailsActivity;
import com.lorravan.info.informationplatform.ui.act.LiveDetailsActivity;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Backing data for MyAdapter and the header card; the adapter holds this same list instance,
     * so it is only cleared and appended to, never replaced.
     */
    private List<LiveMM.DataBean> list = new ArrayList<>();
    private String TAG = "LiveFragment";
    private MyAdapter adapter;

    private PullToRefreshListView mPullToRefreshListView;

    private LinearLayout lay_empty;
    private LinearLayout lay_float;
    /**
     * Sent as live_type; it stays 0 until onClick sets 1, 2 or 3, and initData clicks a button
     * before the first request is sent.
     */
    private int liveType = 0;
    /**
     * These three flags record the selected category so onScroll can check the matching button in
     * whichever button set is visible; onClick keeps exactly one of them true.
     */
    private boolean is_laoshi = false;
    private boolean is_xiaozhnag = false;
    private boolean is_shixun = false;
    /**
     * One-based page number sent with each request; after a successful pull-up it keeps its
     * incremented value, so the next pull-up asks for the page after it.
     */
    private int page = 1;
    private boolean isShowDialog = true;

    /**
     * Buttons in the floating bar lay_float; the ones ending in 2 sit in the second list header,
     * and each pair shares a case in onClick.
     */
    private RadioButton rb_laoshi;
    private RadioButton rb_xiaozhang;
    private RadioButton rb_shixun;
    private RadioButton rb_laoshi2;
    private RadioButton rb_xiaozhang2;
    private RadioButton rb_shixun2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_live;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        lay_empty = (LinearLayout) findViewById(R.id.lay_empty);
        lay_float = (LinearLayout) findViewById(R.id.lay_float);

        // The list gets two headers: header holds the featured top card and header2 holds the
        // inline category buttons.
        header = View.inflate(mActivity, R.layout.header_live, null);
        header2 = View.inflate(mActivity, R.layout.header_live2, null);
        refreshableView = mPullToRefreshListView.getRefreshableView();
        refreshableView.addHeaderView(header);
        refreshableView.addHeaderView(header2);
        rb_laoshi2 = (RadioButton) header2.findViewById(R.id.rb_laoshi2);
        rb_xiaozhang2 = (RadioButton) header2.findViewById(R.id.rb_xiaozhang2);
        rb_shixun2 = (RadioButton) header2.findViewById(R.id.rb_shixun2);
        rb_laoshi = (RadioButton) lay_float.findViewById(R.id.rb_laoshi);
        rb_xiaozhang = (RadioButton) lay_float.findViewById(R.id.rb_xiaozhang);
        rb_shixun = (RadioButton) lay_float.findViewById(R.id.rb_shixun);

        rl_top = (RelativeLayout) header.findViewById(R.id.rl_top);
        sdv_thumb = (SimpleDraweeView) header.findViewById(R.id.sdv_thumb);
        tv_time = (TextView) header.findViewById(R.id.tv_time);
        tv_look = (TextView) header.findViewById(R.id.tv_look);
        tv_status = (TextView) header.findViewById(R.id.tv_status);
        // BOTH enables pull-down reload and pull-up paging; the labels below apply only to the
        // bottom (pull-up) loading layout.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The list is emptied and the adapter notified before the request, so old rows
                // vanish at once; page 1 results then fill the empty list.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getLatestLiveData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Asks for the next page. The page number is incremented before the request and is
                // rolled back in onAfter if the request fails.
                page++;
                refreshType = REFRESH_TYPE_UP;
                getLatestLiveData();
            }
        });

        // Created after the refresh listener is registered but before any refresh can fire, so the
        // listener's use of adapter does not see null.
        adapter = new MyAdapter(getActivity(), R.layout.item_lv_latest_live2, list);
        mPullToRefreshListView.setAdapter(adapter);

        rb_laoshi2.setOnClickListener(this);
        rb_xiaozhang2.setOnClickListener(this);
        rb_shixun2.setOnClickListener(this);
        rb_laoshi.setOnClickListener(this);
        rb_xiaozhang.setOnClickListener(this);
        rb_shixun.setOnClickListener(this);
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible position reaches 2 the floating bar takes over from the
                // header buttons, and below 2 it is hidden; the flags re-check the selected
                // category in the set being shown, so both sets agree after scrolling.
                if (firstVisibleItem >= 2) {
                    lay_float.setVisibility(View.VISIBLE);
                    if (is_laoshi) {
                        rb_laoshi.setChecked(true);
                    }
                    if (is_xiaozhnag) {
                        rb_xiaozhang.setChecked(true);
                    }
                    if (is_shixun) {
                        rb_shixun.setChecked(true);
                    }
                } else {
                    lay_float.setVisibility(View.GONE);
                    if (is_laoshi) {
                        rb_laoshi2.setChecked(true);
                    }
                    if (is_xiaozhnag) {
                        rb_xiaozhang2.setChecked(true);
                    }
                    if (is_shixun) {
                        rb_shixun2.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // performClick runs onClick as a user click would: category 1 is selected and page 1 is
        // loaded. It needs initView to have attached the listeners first.
        rb_laoshi2.performClick();
    }

    /**
     * 获取直播列表数据
     */
    public void getLatestLiveData() {

        JSONObject jo = new JSONObject();
        jo.put("live_type", liveType);
        jo.put("per_page", 15);
        jo.put("page", page);
        jo.put("is_forecast", 0);
        // Only a first-page load passes true to MyCallBack3, presumably for a blocking dialog;
        // paged loads rely on the pull-up indicator instead.
        if (page == 1) {
            isShowDialog = true;
        } else {
            isShowDialog = false;
        }
        // Stored in the shared field so onDestroy can cancel it; a later subscribe request
        // overwrites this reference.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_HOT, jo);

        requestCall.execute(new MyCallBack3(getActivity(), isShowDialog) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                try {
                    if (hasResult) {
                        LiveMM resBean = JSONObject.parseObject(s, LiveMM.class);
                        if (null != resBean) {
                            if (null != resBean.getData() && resBean.getData().size() > 0) {
                                // Results are always appended. A fresh first page depends on the
                                // caller having cleared the list and set page to 1 first, as
                                // onPullDownToRefresh and onClick do.
                                list.addAll(resBean.getData());
                                // Clearing refreshType marks the request as handled, so onAfter
                                // does not roll page back for a pull-up that returned rows.
                                refreshType = "";

                                if (list.size() > 0) {
                                    rl_top.setVisibility(View.VISIBLE);
                                } else {
                                    rl_top.setVisibility(View.GONE);
                                }


                                // The header always shows list item 0, so on later pages it is
                                // reset to the same first-page item.
                                sdv_thumb.setImageURI(list.get(0).getImg());
                                tv_time.setText(DateUtil.longToString(list.get(0).getStartTime(), "yyyy-MM-dd HH:mm"));
                                tv_look.setText("" + list.get(0).getLook_num());
                                int streamStatus = list.get(0).getStreamStatus();
                                final LiveMM.DataBean topBean = list.get(0);
                                // The status text covers only values 0, 1 and 2; any other value
                                // leaves the text set by the previous load.
                                if (streamStatus == 0) {
                                    tv_status.setText("即将开始");
                                } else if (streamStatus == 1) {
                                    tv_status.setText("直播进行中");
                                } else if (streamStatus == 2) {
                                    tv_status.setText("直播结束");
                                }
                                // The listener captures topBean and streamStatus from this
                                // response, so a tap opens the item shown now even after the list
                                // changes.
                                sdv_thumb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(mActivity, LiveDetailsActivity.class);
                                        intent.putExtra("id", topBean.getId());
                                        // Status 2 opens the details screen with PLAY_TYPE 2 and
                                        // every other status with PLAY_TYPE 1; the row click in
                                        // MyAdapter uses the same rule.
                                        if (streamStatus == 2) {
                                            intent.putExtra("PLAY_TYPE", 2);
                                        } else {
                                            intent.putExtra("PLAY_TYPE", 1);
                                        }
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // This branch runs when data is null or empty. For a pull-down the
                                // list is already empty from onPullDownToRefresh, so the clear and
                                // add leave it empty.
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    list.clear();
                                    list.addAll(resBean.getData());
                                    refreshType = "";
                                }
                                // An empty pull-up page means no more rows: a toast is shown and
                                // refreshType is cleared, so onAfter keeps the incremented page
                                // instead of rolling it back.
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                    list.addAll(resBean.getData());
                                    if (resBean.getData().size() == 0) {
                                        ToastUtils.showToast("已全部加载完毕");
                                    }
                                    refreshType = "";
                                }

                                // With an empty result on page 1 the list stays empty, so the
                                // header card is hidden and onAfter shows lay_empty.
                                if (list.size() > 0) {
                                    rl_top.setVisibility(View.VISIBLE);
                                } else {
                                    rl_top.setVisibility(View.GONE);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Parse or binding failures are only logged; refreshType stays set in that
                    // case, so onAfter still rolls back a pull-up page.
                    LogUtils.e(TAG, e.getMessage());
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter runs after every request, so the pull indicator always stops, whether
                // the request succeeded or failed.
                mPullToRefreshListView.onRefreshComplete();
                // refreshType is still REFRESH_TYPE_UP only if handleResult did not finish, for
                // example no result, an error code or an exception. Example: page was 2, pull-up
                // made it 3, the request fails, and page returns to 2 so the next pull-up retries
                // page 3.
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                    page--;
                    refreshType = "";
                }
                // The empty view follows the final list size, so it also appears when a category
                // has no rows.
                if (list.size() == 0) {
                    lay_empty.setVisibility(View.VISIBLE);
                } else {
                    lay_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Which pull started the current request, or empty/null when none is pending; it starts null,
     * and TextUtils.equals handles that without throwing.
     */
    private String refreshType;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";

    @Override
    public void onClick(View view) {
        // The empty view is hidden while the new category loads; onAfter shows it again if the
        // result is empty.
        lay_empty.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.rb_laoshi:
            case R.id.rb_laoshi2:
                liveType = 1;
                is_laoshi = true;
                is_shixun = false;
                is_xiaozhnag = false;
                break;
            case R.id.rb_xiaozhang:
            case R.id.rb_xiaozhang2:
                liveType = 2;
                is_laoshi = false;
                is_shixun = false;
                is_xiaozhnag = true;
                break;
            case R.id.rb_shixun:
            case R.id.rb_shixun2:
                liveType = 3;
                is_laoshi = false;
                is_shixun = true;
                is_xiaozhnag = false;
                break;
        }

        // Switching category starts over at page 1 with an empty list, so rows from the previous
        // category are never mixed in.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getLatestLiveData();
    }

    private View header;
    private View header2;
    private ListView refreshableView;
    private RelativeLayout rl_top;
    /**
     * 直播封面
     */
    private SimpleDraweeView sdv_thumb;
    /**
     * 直播开始时间
     */
    private TextView tv_time;
    /**
     * 直播观看人数
     */
    private TextView tv_look;
    /**
     * 直播状态
     */
    private TextView tv_status;
    /**
     * Holds the most recent request started here, a list load or a subscribe from MyAdapter.
     */
    private RequestCall requestCall;

    @Override
    public void onDestroy() {
        // Only the request in requestCall is cancelled, so its callback does not touch this
        // fragment's views after destroy; earlier requests are no longer referenced.
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }


    /**
     * Binds each row of list to item_lv_latest_live2 and wires the subscribe button, the row tap
     * to the live details screen and the user area tap to the expert details screen.
     */
    private class MyAdapter extends CommonAdapter<LiveMM.DataBean> {
        public MyAdapter(Context context, int layoutId, List<LiveMM.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final LiveMM.DataBean dataBean, int position) {
            SimpleDraweeView img_thum = (SimpleDraweeView) holder.getView(R.id.img_thum);
            img_thum.setImageURI(dataBean.getImg());
            holder.setText(R.id.tv_title, dataBean.getTitle());
            // getUser() is used without a null check here and in the expert click handler, so each
            // row's data must include a user object.
            holder.setText(R.id.tv_name, dataBean.getUser().getName());
            SimpleDraweeView img_head = (SimpleDraweeView) holder.getView(R.id.img_head);
            img_head.setImageURI(dataBean.getUser().getPortrait());
            final long startTime = dataBean.getStartTime();
            final int score_need = dataBean.getScore_need();
            final Button btn_subscribe = holder.getView(R.id.btn_subscribe);
            // The label comes from is_sub: 0 shows the unsubscribed text and any other value the
            // subscribed text; toSubscribe sets 1 on success.
            btn_subscribe.setText(dataBean.getIs_sub() == 0 ? "预约" : "已预约");
            final TextView tv_status = holder.getView(R.id.tv_status);
            final TextView tv_num = holder.getView(R.id.tv_num);
            final TextView tv_time = holder.getView(R.id.tv_time);

            final TextView tv_jifen = holder.getView(R.id.tv_jifen);
            TextView tv_jifenname = holder.getView(R.id.tv_jifenname);
            // The score label and its caption are shown only for a positive score_need; 0 or
            // negative hides both.
            if (score_need > 0) {
                tv_jifen.setText("" + score_need);
                tv_jifen.setVisibility(View.VISIBLE);
                tv_jifenname.setVisibility(View.VISIBLE);
            } else {
                tv_jifen.setVisibility(View.GONE);
                tv_jifenname.setVisibility(View.GONE);
            }

            int permission = dataBean.getPermission();
            // Permission 5 shows the hy badge, any value other than 1 or 5 shows the vip badge,
            // and 1 hides the badge. For example 3 gives vip.
            if (permission == 5) {
                holder.getView(R.id.iv_mark).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.hy);
            } else if (permission != 1) {
                holder.getView(R.id.iv_mark).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.vip);
            } else {
                holder.getView(R.id.iv_mark).setVisibility(View.GONE);
            }
            // Rows use a month-day time format, while the header card also shows the year.
            tv_time.setText(DateUtil.longToString(startTime, "MM-dd HH:mm"));
            tv_num.setText("" + dataBean.getLook_num());
            final int streamStatus = dataBean.getStreamStatus();
            // Status 0 and 1 use the same blue text color and status 2 uses grey; other values
            // keep whatever text and color the recycled row view had.
            if (streamStatus == 0) {
                tv_status.setText("即将开始");
                tv_status.setTextColor(Color.parseColor("#1a87f6"));
            } else if (streamStatus == 1) {
                tv_status.setText("正在直播");
                tv_status.setTextColor(Color.parseColor("#1a87f6"));
            } else if (streamStatus == 2) {
                tv_status.setText("直播结束");
                tv_status.setTextColor(Color.parseColor("#999999"));
            }

            btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSubscribe(dataBean);
                }
            });
            holder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, LiveDetailsActivity.class);
                    intent.putExtra("id", dataBean.getId());
                    if (streamStatus == 2) {
                        intent.putExtra("PLAY_TYPE", 2);
                    } else {
                        intent.putExtra("PLAY_TYPE", 1);
                    }
                    startActivity(intent);
                }
            });

            holder.getView(R.id.lay_zhuanjia).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, ExpertDetailsActivity.class);
                    intent.putExtra("id", dataBean.getUser().getId());
                    intent.putExtra("name", dataBean.getUser().getName());
                    startActivity(intent);
                }
            });
        }

        /**
         * Posts the live id to LIVE_YUYUE. On success it changes the bound item in place, so the
         * new label survives list refreshes until the list is reloaded.
         */
        private void toSubscribe(final LiveMM.DataBean dataBean) {

            JSONObject jo = new JSONObject();
            jo.put("live_id", dataBean.getId());

            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_YUYUE, jo);
            requestCall.execute(new MyCallBack(mActivity) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // This API reports success through handleCodeError with code 0, while
                    // handleResult does nothing; setting is_sub to 1 and refreshing the adapter
                    // makes convert show the subscribed label.
                    if (0 == code) {
                        dataBean.setIs_sub(1);
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        // Other codes show the server message only when it is not empty, and the
                        // item's state is left unchanged.
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.showToast(msg);
                        }
                    }
                }
            });
        }
    }
}
