/*
 * Shows the user's own lives in a pull-to-refresh list with two tabs, type "1" and type "2", each
 * with its own adapter and row layout over the one shared mDatas list. A tab click clears the
 * list, sets a fresh adapter and requests page 0; pull-down clears and requests page 1, pull-up
 * requests the stored page plus one, and getDataFromServer merges each response into mDatas
 * according to refreshType. initView must run before initData, which fires the first tab click and
 * only then attaches the refresh listener. A successful pay event reloads through the handler, and
 * a row's delete button posts a delete request and drops that row on success.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyLiveM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

// 我的直播
public class ZhiBoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the log line written when a list request reports an error code.
     */
    private static final String TAG = ServiceRecordActivity.class.getSimpleName();

    /**
     * Markers kept in refreshType so the response handler knows whether a non-empty response
     * replaces the rows or is appended to them.
     */
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";

    /**
     * Current tab: "1" after rb_weikaishi is clicked, "2" after rb_yijieshu; it is sent with each
     * list request and picks which adapter to notify.
     */
    private String type="1";

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The one list both adapters are built over; it is cleared and refilled in place and not
     * reassigned after initData, so a notify on either adapter shows its current rows.
     */
    private List<MyLiveM.DataBean> mDatas;
    /**
     * Rows from the latest successful response, merged into mDatas.
     */
    private List<MyLiveM.DataBean> lives;
    private MyLiveAdapter adapter_weikaishi;
    private MyLiveAdapter2 adapter_yijieshu;
    /**
     * Reassigned by every list or delete request, so it holds only the most recently started one
     * and onDestroy can cancel just that.
     */
    private RequestCall requestCall;

    /**
     * REFRESH_TYPE_DOWN, REFRESH_TYPE_UP, or "" after a non-empty response has been merged into a
     * non-empty list.
     */
    private String refreshType;
    /**
     * Last page loaded; being static, its value is shared by every instance of this activity.
     */
    private static int page = 1;

    private ImageView lay_empty;
    private ImageView icon_startLive;

    RadioButton rbOrderKecheng;
    RadioButton rb_weikaishi;
    RadioButton rb_yijieshu;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_zhi_bo;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("发起直播");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registered here and unregistered in onDestroy, so pay events reach onEventMainThread
        // only while the activity lives.
        EventBus.getDefault().register(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        lay_empty = (ImageView) findViewById(R.id.img_empty);
        // Opens CreateLiveActivity; the list here is not reloaded on return.
        icon_startLive = (ImageView) findViewById(R.id.icon_startLive);
        rb_weikaishi = (RadioButton) findViewById(R.id.rb_weikaishi);
        rb_yijieshu = (RadioButton) findViewById(R.id.rb_yijieshu);

        rb_weikaishi.setOnClickListener(this);
        rb_yijieshu.setOnClickListener(this);

        icon_startLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhiBoActivity.this, CreateLiveActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy is taken for the end layout only, so these labels change the pull-up footer
        // and leave the pull-down header as it is.
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
        mDatas = new ArrayList<>();

        // Runs onClick for the first tab, which needs mDatas created just above: it sets
        // adapter_weikaishi and requests page 0 before any refresh listener exists.
        rb_weikaishi.performClick();

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and the current tab's adapter notified at once, so old rows
                // vanish while the reload is under way.
                lay_empty.setVisibility(View.GONE);
                mDatas.clear();
                if (type.equals("1")) {
                    adapter_weikaishi.notifyDataSetChanged();
                }else {
                    adapter_yijieshu.notifyDataSetChanged();
                }
                refreshType = REFRESH_TYPE_DOWN;
                // Resets the shared counter; the response stores the requested page again.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The counter moves on only when the next page's rows arrive, so a failed or
                // empty pull-up is asked for again.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * Posts {"type", "page"} for the current tab; the callback merges rows into mDatas, stores the
     * page, and shows either the empty image or an end-of-list toast when nothing comes back. The
     * parameter shadows the static page field.
     */
    public void getDataFromServer(final int page) {
        JSONObject jo = new JSONObject();
        jo.put("type", type);
        // The tab at request time is captured so a response that arrives after a tab switch can be
        // recognised.
        final String reqType = type;
        jo.put("page", page);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MY_LIVE_LIST, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // Drops a response for a tab that is no longer shown, so it cannot fill the new
                // tab's list.
                if (!TextUtils.equals(reqType, type)) {
                    return;
                }
                if (hasResult) {
                    try {
                        // A body that fails to parse throws into the catch below, which only
                        // prints the trace and leaves the list as it was.
                        MyLiveM myLiveM = JSONObject.parseObject(s, MyLiveM.class);
                        if (myLiveM != null) {
                            lives = myLiveM.getData();
                            if (lives != null && lives.size() > 0) {
                                // An empty list takes the rows as they are, whatever refreshType
                                // says, and refreshType stays set.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(lives);
                                }
                                //列表中已有数据
                                else {
                                    //如果之前的状态是下拉刷新
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        // Pull-down replaces the rows; clearing refreshType stops
                                        // the next check below from appending the same rows again.
                                        mDatas.clear();
                                        mDatas.addAll(lives);
                                        refreshType = "";
                                    }
                                    //如果之前的状态是上拉刷新
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(lives);
                                        // This branch only runs when lives is non-empty, so the
                                        // toast here never shows; the end-of-list toast comes from
                                        // the empty-data branches below.
                                        if (lives.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";
                                    }
                                }
                                // Qualified because the parameter hides the field. Math.max keeps
                                // it at least 1: the tab click's page-0 request stores 1, so the
                                // next pull-up asks for page 2.
                                ZhiBoActivity.page = Math.max(page, 1);
                                // Both adapters are notified when they exist, since both were
                                // built over mDatas.
                                if (adapter_weikaishi != null) {
                                    adapter_weikaishi.notifyDataSetChanged();
                                }
                                if (adapter_yijieshu != null) {
                                    adapter_yijieshu.notifyDataSetChanged();
                                }
                            } else {
                                //如果当前列表没有数据，显示空页面
                                if (mDatas.size() == 0) {
                                    lay_empty.setVisibility(View.VISIBLE);
                                } else {//列表已有数据而本次没有data，代表全部加载完毕
                                    ToastUtils.showToast("已全部加载完毕");
                                    lay_empty.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //如果当前列表没有数据，显示空页面
                            if (mDatas.size() == 0) {
                                lay_empty.setVisibility(View.VISIBLE);
                            } else {//列表已有数据而本次没有data，代表全部加载完毕
                                ToastUtils.showToast("已全部加载完毕");
                                lay_empty.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //如果当前列表没有数据，显示空页面
                    if (mDatas.size() == 0) {
                        lay_empty.setVisibility(View.VISIBLE);
                    } else {//列表已有数据而本次没有data，代表全部加载完毕
                        ToastUtils.showToast("已全部加载完毕");
                        lay_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only nonzero codes are logged; code 0 is passed over without any message.
                if (code != 0) {
                    LogUtils.e(TAG,"获取订单列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull animation after the request finishes, so the list can be pulled
                // again.
                mPullToRefreshListView.onRefreshComplete();
            }

        });
    }


    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        if (msg.isSucceed) {//支付成功通知（更新数据）
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Created with no Looper, so it runs on the thread that built the activity; what 1 repeats the
     * pull-down reload from page 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//刷新数据
                lay_empty.setVisibility(View.GONE);
                mDatas.clear();
                if (type.equals("1")) {
                    adapter_weikaishi.notifyDataSetChanged();
                }else {
                    adapter_yijieshu.notifyDataSetChanged();
                }
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (requestCall != null) {
            // Only the last request started is cancelled; callbacks of earlier ones can still
            // arrive.
            requestCall.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    class MyLiveAdapter2 extends CommonAdapter<MyLiveM.DataBean> {

        public MyLiveAdapter2(Context context, int layoutId, List<MyLiveM.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final MyLiveM.DataBean item, final int position) {
            // Rows for type "2"; the image is set only when the item has one.
            SimpleDraweeView draweeView= viewHolder.getView(R.id.thumb);
            String img = item.getImg();
            if (!TextUtils.isEmpty(img)) {
                draweeView.setImageURI(img);
            }
            final int streamStatus=item.getStreamStatus();
            // Status 0, 1 and 2 map to not started, live and ended; any other value sets no text.
            switch (streamStatus) {
                case 0:
                    viewHolder.setText(R.id.tv_status,"未开始");
                    break;
                case 1:
                    viewHolder.setText(R.id.tv_status,"直播中");
                    break;
                case 2:
                    viewHolder.setText(R.id.tv_status,"已结束");
                    break;
            }
            viewHolder.setText(R.id.tv_title, item.getTitle());
            String s=DateUtil.longToString(item.getStartTime(), "yyyy年MM月dd日 HH:mm");
            viewHolder.setText(R.id.tv_time,"直播时间：" + s);
            viewHolder.setText(R.id.tv_name,"主讲人：" + item.getUser().getName());

            viewHolder.getView(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LiveDetailsActivity.class);
                    intent.putExtra("id", item.getId());
                    // An ended stream opens LiveDetailsActivity for replay, any other status for
                    // live play.
                    if (streamStatus == 2) {//流状态 0直播未开始 1直播中 2直播已结束

                        intent.putExtra("PLAY_TYPE", LiveDetailsActivity.ACTIVITY_TYPE_VOD_PLAY);
                    }else {
                        intent.putExtra("PLAY_TYPE", LiveDetailsActivity.ACTIVITY_TYPE_LIVE_PLAY);
                    }
                    startActivity(intent);
                }
            });

            // Posts a delete for this row's id; the reply comes to handleCodeError, where code 0
            // removes the row and any other code shows the server message if there is one.
            viewHolder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    JSONObject jo = new JSONObject();
                    jo.put("id", item.getId());
                    requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DELETE_LIVE, jo);
                    requestCall.execute(new MyCallBack(ZhiBoActivity.this) {
                        @Override
                        public void handleResult(boolean hasResult, String s, String msg) {

                        }

                        @Override
                        public void handleCodeError(int code, String msg) {
                            // The delete result is handled in handleCodeError with code 0 as
                            // success; handleResult does nothing. The row with the bound
                            // item's id is removed from the list, wherever it now sits.
                            if ( code == 0) {
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == item.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                // The swipe menu of this row view is closed at once so the delete
                                // button is not left showing.
                                SwipeMenuLayout mML = (SwipeMenuLayout) viewHolder.getView(R.id.lay_sml);
                                mML.quickClose();
                            } else {
                                if (! TextUtils.isEmpty(msg)) {
                                    ToastUtils.showToast(msg);
                                }
                            }
                        }
                    });

                }
            });
        }
    }


    /**
     * 适配器
     */
    class MyLiveAdapter extends CommonAdapter<MyLiveM.DataBean> {

        public MyLiveAdapter(Context context, int layoutId, List<MyLiveM.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final MyLiveM.DataBean item, final int position) {
            // Rows for type "1"; the binding matches MyLiveAdapter2 but the start button opens
            // PreLiveActivity instead.
            SimpleDraweeView draweeView= viewHolder.getView(R.id.thumb);
            String img = item.getImg();
            if (!TextUtils.isEmpty(img)) {
                draweeView.setImageURI(img);
            }
            final int streamStatus=item.getStreamStatus();
            switch (streamStatus) {
                case 0:
                    viewHolder.setText(R.id.tv_status,"未开始");
                    break;
                case 1:
                    viewHolder.setText(R.id.tv_status,"直播中");
                    break;
                case 2:
                    viewHolder.setText(R.id.tv_status,"已结束");
                    break;
            }

            viewHolder.setText(R.id.tv_title, item.getTitle());
            // Formatted once and also passed as the "time" extra, so PreLiveActivity gets the text
            // already shown in the row.
            final String s=DateUtil.longToString(item.getStartTime(), "yyyy年MM月dd日 HH:mm");
            viewHolder.setText(R.id.tv_time,"直播时间：" + s);
            viewHolder.setText(R.id.tv_name,"主讲人：" + item.getUser().getName());

            viewHolder.getView(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item's fields as extras, including pushUrl and the group id from
                    // getQq_im.
                    Intent intent = new Intent(mContext, PreLiveActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("zblx",item.getLive_type());
                    intent.putExtra("zbqx",item.getPermission());
                    intent.putExtra("score_need",item.getScore_need());
                    intent.putExtra("money_need",item.getMoney_need());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("img", item.getImg());
                    intent.putExtra("time", s);
                    intent.putExtra("desc", item.getDesc());
                    intent.putExtra("pushUrl", item.getPushurl());
                    intent.putExtra("group_id", item.getQq_im());
                    mContext.startActivity(intent);
                }
            });

            viewHolder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    JSONObject jo = new JSONObject();
                    jo.put("id", item.getId());
                    requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DELETE_LIVE, jo);
                    requestCall.execute(new MyCallBack(ZhiBoActivity.this) {
                        @Override
                        public void handleResult(boolean hasResult, String s, String msg) {

                        }

                        @Override
                        public void handleCodeError(int code, String msg) {
                            // Success again arrives as code 0 in handleCodeError; the row is found
                            // by id, not by position.
                            if ( code == 0) {
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == item.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                SwipeMenuLayout mML = (SwipeMenuLayout) viewHolder.getView(R.id.lay_sml);
                                mML.quickClose();
                                // Unlike MyLiveAdapter2, this adapter shows the empty image when
                                // the last row is deleted.
                                if (mDatas.size() == 0) {
                                    lay_empty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (! TextUtils.isEmpty(msg)) {
                                    ToastUtils.showToast(msg);
                                }
                            }
                        }
                    });

                }
            });

        }
    }


    @Override
    public void onClick(View v) {
        // Every tab click restarts paging and hides the empty image before the new load.
        page=1;
        lay_empty.setVisibility(View.GONE);
        switch (v.getId()){
            case R.id.rb_weikaishi:
                type="1";
                mDatas.clear();
                // Each click builds a new adapter over the cleared mDatas with its own row layout,
                // so clicking the current tab again also reloads it.
                adapter_weikaishi = new MyLiveAdapter(this, R.layout.item_live, mDatas);
                mPullToRefreshListView.setAdapter(adapter_weikaishi);
                break;
            case R.id.rb_yijieshu:
                type="2";
                mDatas.clear();
                adapter_yijieshu = new MyLiveAdapter2(this, R.layout.item_live2, mDatas);
                mPullToRefreshListView.setAdapter(adapter_yijieshu);
                break;
        }
        // The first load of a tab asks for page 0; its response stores page 1.
        getDataFromServer(0);
    }
}
