/*
 * Shows one expert's page as a pull-to-refresh list. Three GET requests, keyed by the id from the
 * intent, fetch the expert's details, the follow status and the expert's articles, and each feeds
 * its result to the adapter. Pull-down reloads all three and replaces the list with page 1, while
 * pull-up asks for the next page and appends it. Follow taps arrive over EventBus and send an add
 * or a cancel request depending on resultCode, which every successful status or toggle response
 * updates and pushes to the adapter. On destroy the final follow status is posted with the
 * caller's position so the opening screen can update that row.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ExpertArticlesResBean;
import com.lorravan.info.informationplatform.bean.ExpertDetailsResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.event.MyAttentionEvent;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ExpertDetailsAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ExpertDetailsActivity extends BaseActivity {

    /**
     * Last page number that arrived with data; pull-up asks for the one after it and pull-down
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Holds only the request started most recently, since every request method overwrites it.
     */
    private RequestCall requestCall;
    private static final String TAG = "ExpertDetailsActivity";
    /**
     * URL prefixes: the expert id is appended to both, and the article URL also gets "&page=" plus
     * the page number.
     */
    private String url = HttpConstant.EXPERT_DETAIL;
    private String expertArticles = HttpConstant.EXPERT_DETAIL_LIST;
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private int expertId;
    private String expertName;
    private TextView expertDetails_tv;
    private ImageButton expertDetails_back;
    private PullToRefreshListView listView;
    private ExpertDetailsAdapter adapter;
    private List<ExpertArticlesResBean.DataBean> articles;
    private ExpertDetailsResBean bean;
    /**
     * Set by the pull listeners and cleared to an empty string by getExpertArticles once a page is
     * merged, so a later response is not taken for a pull.
     */
    private String refreshType;
    /**
     * Row position passed in by the caller, -1 if absent; it is only echoed back in the event
     * posted from onDestroy.
     */
    private int position;
    /**
     * The one list the adapter shows; it is only cleared on pull-down and is otherwise appended
     * to.
     */
    private List<ExpertArticlesResBean.DataBean> mDatas;
    /**
     * Follow status: 1 followed, 0 not; it stays 0 until the status request answers.
     */
    private int resultCode;
    private String token;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_expert_details;
    }

    @Override
    protected void initView() {
        //注册事件总线
        EventBus.getDefault().register(this);
        expertDetails_back = (ImageButton) findViewById(R.id.expertDetails_back);
        expertDetails_tv = (TextView) findViewById(R.id.expertDetails_tv);
        listView = (PullToRefreshListView) findViewById(R.id.expertDetails_listview);
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        //获取intent传值
        expertId = getIntent().getIntExtra("id", -1);
        expertName = getIntent().getStringExtra("name");
        position = getIntent().getIntExtra("position", -1);
        expertDetails_tv.setText(expertName);
        mDatas = new ArrayList<>();
        // BOTH enables pull-down refresh and pull-up load-more; the labels below only change the
        // footer, since getLoadingLayoutProxy(false, true) selects the end layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
        expertDetails_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取专家初始关注状态
        getAttentionStatus();
        // These calls only start the requests; their callbacks use adapter, which initAdapter
        // creates right after. bean is still null when it is passed to the adapter, so the details
        // reach it later through setExpertRes.
        getDataFromSeverOne();
        getExpertArticles(1);
        initAdapter();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 with refreshType DOWN makes the response replace the list instead of
                // appending to it.
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getExpertArticles(page);
                getDataFromSeverOne();
                getAttentionStatus();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The page number is advanced only when the page arrives, so a failed page is
                // asked for again on the next pull-up.
                getExpertArticles(page + 1);
            }
        });
    }

    /**
     * 获取专家关注状态
     */
    private void getAttentionStatus() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.EXPERT_ATTENTION_STATUS + expertId);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    LogUtils.e(TAG, "s:" + s);
                    try {
                        JSONObject jsonObject = JSON.parseObject(s, JSONObject.class);
                        if (jsonObject != null) {
                            // getIntValue gives 0 when status is absent, which the toggle treats
                            // as not followed.
                            resultCode = jsonObject.getIntValue("status");
                            LogUtils.e(TAG, "resultCode" + resultCode);
                            adapter.setStatus(resultCode, expertId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取专家关注失败！");
                }
            }
        });
    }

    /**
     * 获取专家文章列表
     */
    protected void getExpertArticles(final int pager) {
        // For expert 7 and page 2 the URL ends in "7&page=2".
        requestCall = OkHttpApi.getInstance().doGet(expertArticles + expertId + "&page=" + pager);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                try {
                    if (hasResult) {
                        ExpertArticlesResBean resBean = JSONObject.parseObject(s, ExpertArticlesResBean.class);
                        if (resBean != null) {
                            articles = resBean.getData();
                            if (articles != null) {
                                // The page number only moves forward once data arrives; an empty
                                // page still counts, so the next pull-up asks for the page after
                                // it.
                                page = pager;
                                // An empty list takes the page as is whatever refreshType says,
                                // and refreshType is then left set.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                } else {
                                    // Pull-down drops the old rows so that page 1 replaces them;
                                    // for example, with 20 rows shown, a pull-down that returns 10
                                    // leaves 10.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    // Pull-up appends, and an empty page means nothing more is
                                    // left, so a toast says all is loaded.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                        if (articles.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                    }
                                }
                            } else {
                                LogUtils.e(TAG, "返回为空!");
                            }
                            // Runs even when data was null, so the adapter is refreshed with the
                            // unchanged list.
                            adapter.setList(mDatas);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取专家文章列表失败！");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取专家详情数据
     */
    protected void getDataFromSeverOne() {
        //获取数据
        requestCall = OkHttpApi.getInstance().doGet(url + expertId);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // The bean field keeps the latest details, and a pull-down replaces them.
                        bean = JSONObject.parseObject(s, ExpertDetailsResBean.class);
                        adapter.setExpertRes(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取专家详情失败!");
                }
            }
        });
    }

    /**
     * 初始化适配器
     */
    protected void initAdapter() {
        // mDatas is never reassigned, so the adapter and the later setList calls all use the same
        // list object.
        adapter = new ExpertDetailsAdapter(this, mDatas, bean);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两项为下拉头和专家信息，之后才是文章
                if (position != 0 && position != 1) {
                    position -= 1;
                    Intent intent = new Intent(ExpertDetailsActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("articleId", mDatas.get(position - 1).getId());
                    intent.putExtra("imageUrl", mDatas.get(position - 1).getThumb());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 事件总线接收方法，取消/增加关注
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Event id 14 is the follow-button tap on this expert's page (body: the expert id). It
        // toggles according to the current resultCode, so a tap before the status request returns
        // is treated as not followed.
        if (msg.id == EventBusConstant.CLICK_EXPERT_ATTENTION && Integer.valueOf(expertId).equals(msg.body)) {
            // Any other resultCode value sends no request. The event body must be an Integer equal
            // to expertId for the tap to count.
            if (resultCode == 0) {
                //增加关注
                addAttention();
            }
            if (resultCode == 1) {
                //取消关注
                cancelAttention();
            }
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", expertId);
        // The id goes both into the URL and into the JSON body {"id": expertId}.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.CANCEL_EXPERT_ATTENTION + expertId, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        JSONObject jsonObject1 = JSON.parseObject(s);
                        if (jsonObject1 != null) {
                            int status = jsonObject1.getIntValue("status");
                            // Status 1 means the unfollow worked and flips resultCode to 0; status
                            // 0 only logs, and any other value changes nothing.
                            if (status == 0) {
                                LogUtils.e(TAG, "取消关注失败!");
                            }
                            if (status == 1) {
                                resultCode = 0;
                                adapter.setStatus(resultCode, expertId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "取消关注失败!");
                }
            }
        });
    }

    /**
     * 增加关注
     */
    private void addAttention() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", expertId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADD_EXPERT_ATTENTION + expertId, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        JSONObject jsonObject1 = JSON.parseObject(s);
                        if (jsonObject1 != null) {
                            int status = jsonObject1.getIntValue("status");
                            // Status 1 means the follow worked and flips resultCode to 1; status 0
                            // only logs, and any other value changes nothing.
                            if (status == 0) {
                                LogUtils.e(TAG, "关注失败!");
                            }
                            if (status == 1) {
                                resultCode = 1;
                                adapter.setStatus(resultCode, expertId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "关注失败!");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted before unregistering so the opening screen can update the row at position with
        // the final resultCode; position is -1 if none was passed.
        EventBus.getDefault().post(new MyAttentionEvent(EventBusConstant.MY_ATTENTION_STATUS, position, resultCode));
        //反注册事件总线
        EventBus.getDefault().unregister(this);
        // Cancels only the last request started, because earlier ones are no longer referenced.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
