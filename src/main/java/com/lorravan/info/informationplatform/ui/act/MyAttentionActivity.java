/*
 * Lists the experts the user follows, fetched page by page from the server. Pull-down reloads from
 * page one and pull-up appends the next page. Two parallel lists back the adapter: mDatas holds
 * the expert rows and mList holds a follow flag at the same index, 1 for followed and 0 for not
 * followed, and each path that adds rows adds one flag per row. Follow and unfollow toggles arrive
 * as EventBus events and trigger POST requests; on success only the flag flips, so the row stays
 * visible. The activity registers with EventBus when its layout id is requested and unregisters in
 * onDestroy.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyAttentionListBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.MyAttentionEvent;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.MyAttentionAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends BaseActivity {


    private static final String TAG = "MyAttentionActivity";
    private PullToRefreshListView lv_my_attention;
    /**
     * Scratch value for the flag written after a follow or unfollow succeeds.
     */
    private int resultCode;
    private MyAttentionAdapter adapter;
    private List<MyAttentionListBean.DataBean> mDatas;
    /**
     * Follow flags parallel to mDatas; index i describes row i.
     */
    private List<Integer> mList;
    private RequestCall requestCall;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Records which pull started the current load; the callback reads it to choose a merge branch
     * and then clears it.
     */
    private String refreshType;
    /**
     * Number of the last page that returned rows; pull-up asks for page + 1.
     */
    private int page = 1;
    /**
     * Empty-state image, shown when no rows are loaded.
     */
    private ImageView iv_no_my_attention;

    @Override
    protected int getResLayoutId() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_my_attention;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的关注");
        getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_attention = (PullToRefreshListView) findViewById(R.id.lv_my_attention);
        iv_no_my_attention = (ImageView) findViewById(R.id.iv_no_my_attention);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        mList = new ArrayList<>();
        // BOTH enables pull-down refresh at the top and pull-up loading at the bottom.
        lv_my_attention.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy targets only the bottom loading layout, so these labels apply to
        // pull-up only.
        lv_my_attention.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        lv_my_attention.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        lv_my_attention.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
        //数据适配
        data2Adapter();
        //第一次加载
        getDataFromServer(page);
        //滑动监听
        lv_my_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                // Pull-down resets to page one and empties both lists, so the response takes the
                // empty-list branch and replaces the old rows instead of being appended to them.
                page = 1;
                mList.clear();
                mDatas.clear();
                adapter.notifyDataSetChanged();
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // page itself advances only when the response has rows. E.g. with page 2 this asks
                // for 3; if page 3 comes back empty, page stays 2 and the next pull-up asks for 3
                // again.
                getDataFromServer(page + 1);
            }
        });
    }

    private void data2Adapter() {
        adapter = new MyAttentionAdapter(this, mDatas, mList);
        lv_my_attention.setAdapter(adapter);
        //item点击事件
        lv_my_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the pull-to-refresh header row, so subtracting one gives the
                // index into mDatas.
                int pos = position - 1;
                Intent intent = new Intent(MyAttentionActivity.this,ExpertDetailsActivity.class);
                intent.putExtra("position",pos);
                intent.putExtra("id",mDatas.get(pos).getId());
                intent.putExtra("name",mDatas.get(pos).getName());
                startActivity(intent);
            }
        });
    }

    private void getDataFromServer(final int page) {
        // The page number is appended directly to the endpoint constant, e.g. page 2 requests
        // MY_ATTENTION_LIST followed by "2".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.MY_ATTENTION_LIST + page);
        // Each call replaces requestCall, so onDestroy can cancel only the most recent request.
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取我的关注列表失败");
                }
            }

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    MyAttentionListBean myAttentionListBean = JSON.parseObject(s, MyAttentionListBean.class);
                    List<MyAttentionListBean.DataBean> data = myAttentionListBean.getData();
                    if (data != null && data.size() > 0) {
                        // An empty list means a first load or a reload after pull-down. This
                        // endpoint returns followed experts, so each returned row gets flag 1.
                        if(mDatas.size() == 0){
                            mDatas.addAll(data);
                            for (int i = 0; i < data.size(); i++) {
                                mList.add(1);
                            }
                        }else{
                            // When rows are already present, new rows are appended only if
                            // refreshType names a pull, and refreshType is then cleared.
                            if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                //这个判断让下拉刷新不报错,下拉刷新不需要判断size == 0 就是一直都是0~10    上拉加载第二页10~20  因为整个是作为集合添加进集合中的
                                mDatas.addAll(data);
                                for (int i = 0; i < data.size(); i++) {
                                    mList.add(1);
                                }
                                refreshType = "";
                            }
                            if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                mDatas.addAll(data);
                                for (int i = 0; i < data.size(); i++) {
                                    mList.add(1);
                                }
                                if (data.size() == 0) {
                                    ToastUtils.showToast("全部加载完毕");
                                }
                                refreshType = "";
                            }
                        }

                        // The requested page is stored only after a non-empty response; this is
                        // the one place where page advances.
                        MyAttentionActivity.this.page = page;
                        // Both lists are handed over again so the adapter shows the merged rows
                        // and flags.
                        adapter.setmList(mDatas);
                        adapter.setStatus(mList);
                        iv_no_my_attention.setVisibility(View.GONE);
                    } else {
                        // An empty page keeps existing rows; the empty-state image appears only
                        // when nothing has been loaded.
                        if (mDatas.size() == 0) {
                            iv_no_my_attention.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_my_attention.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without a result, the empty-state image is shown even if rows are already in
                    // the list.
                    iv_no_my_attention.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull indicator after each request so the list can be pulled again.
                lv_my_attention.onRefreshComplete();
            }
        });
    }



    //取消对专家的关注
    private void cancelAttention(final int position) {
        // position indexes both mDatas and mList and must lie within their bounds.
        int id = mDatas.get(position).getId();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",id);
        // The expert id goes both into the URL path and into the JSON body.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.CANCEL_EXPERT_ATTENTION+id,jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "取消关注失败!");
                }
            }

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if(hasResult){
                    // Response status 1 means success and 0 means failure; any other value leaves
                    // the flag untouched.
                    int status = JSON.parseObject(s).getIntValue("status");
                    if (status == 0) {
                        LogUtils.e(TAG, "取消关注失败!");
                    }
                    if (status == 1) {
                        resultCode = 0;
                        // The row stays in the list; only its flag turns to 0, so the adapter can
                        // show it as not followed.
                        mList.set(position, resultCode);
                        adapter.setStatus(mList);
                    }
                }
            }
        });
    }

    //关注专家
    private void addAttention(final int position) {
        int id = mDatas.get(position).getId();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADD_EXPERT_ATTENTION+id,jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "关注失败!");
                }
            }

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if(hasResult){
                    int status = JSON.parseObject(s).getIntValue("status");
                    if (status == 0) {
                        LogUtils.e(TAG, "关注失败!");
                    }
                    if (status == 1) {
                        // Success marks the row as followed again with flag 1.
                        resultCode = 1;
                            mList.set(position, resultCode);
                            adapter.setStatus(mList);
                    }
                }

            }
        });
    }


    @Subscribe
    public void onEventMainThread(MyAttentionEvent msg) {
        // MY_ATTENTION_STATUS carries a status already decided elsewhere and is stored without a
        // request; a negative position is skipped.
        if (msg.id == EventBusConstant.MY_ATTENTION_STATUS && msg.position >= 0) {
            int position = msg.position;
            int status = msg.status;
            mList.set(position, status);
            adapter.setStatus(mList);
        }
        // MY_ATTENTION_LIST carries the row's current flag: 0 sends a follow request and 1 an
        // unfollow request. The flag changes only once the server reports success, and the
        // position must index an existing row.
        if (msg.id == EventBusConstant.MY_ATTENTION_LIST) {
            int position = msg.position;
            int status = msg.status;
            if (status == 0) {
                //未关注状态立即关注
                addAttention(position);
            }
            if (status == 1) {
                //已关注立即取消关注
                cancelAttention(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels the most recent request.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(requestCall != null){
            requestCall.cancel();
        }
    }
}
