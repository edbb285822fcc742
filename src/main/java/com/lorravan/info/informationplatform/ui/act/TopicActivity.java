/*
 * Shows one topic: a header with title, description and status, above a paged article list loaded
 * from the server. Pull-down reloads page 1 and pull-up appends the next page. Each response is
 * merged into mDatas, the list the adapter renders; refreshType decides whether to replace or
 * append, and the pull listeners set it while the merge clears it. A local SQLite table keeps the
 * ids of opened articles: each fetched item is checked against it to flag it read, and a click
 * flags the item and inserts its id. The database is opened in initData, and onDestroy closes it
 * and cancels any pending request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicResBean;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.TopicAdapter;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 : 专题
 */
public class TopicActivity extends BaseActivity {
    private static final String TAG = "TopicActivity";
    private PullToRefreshScrollView sv_topic;
    private ListViewForScrollView lv_topic;
    private TextView tv_title_topic, tv_update_to_topic, tv_desc_topic;
    private String token;
    /**
     * Endpoint built from the intent's topic id, which is -1 when the extra is absent, and ending
     * in a page parameter, so only the page number needs appending.
     */
    private String topicUrl;
    /**
     * Last page loaded. Pull-down resets it to 1 and a pull-up requests the following page,
     * advancing it only once that page has loaded.
     */
    private int page = 1;
    private TopicAdapter topicAdapter;
    /**
     * Items from the latest response, overwritten by each callback before they are merged into
     * mDatas.
     */
    private List<TopicResBean.DataBean> topics;
    //网络访问的Cancel
    private RequestCall requestCall;
    //数据库
    private SQLiteDatabase db;
    /**
     * Both are opened in initData and closed in onDestroy; the read-state methods do nothing while
     * either is null.
     */
    private AppDatabaseHelper openHelper;
    private SQLiteDatabase dataBase;
    /**
     * Cursor of the latest read-state lookup, left open until the next lookup or onDestroy closes
     * it.
     */
    private Cursor mCursor;
    private boolean isRefresh = false;
    //上拉下拉区别
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    //上拉或下拉类型
    private String refreshType;
    // 数据源
    private List<TopicResBean.DataBean> mDatas = new ArrayList<>();

    protected int getResLayoutId() {
        return R.layout.activity_topic;
    }

    protected void initView() {
        initActionBar(false);
        // A missing or empty name falls back to the generic topic title.
        String stringExtra = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(stringExtra)) {
            getTitleTextView().setText("专题");
        } else {
            getTitleTextView().setText(stringExtra);
        }
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sv_topic = (PullToRefreshScrollView) findViewById(R.id.sv_topic);
        lv_topic = (ListViewForScrollView) findViewById(R.id.lv_topic);
        tv_title_topic = (TextView) findViewById(R.id.tv_title_topic);
        tv_update_to_topic = (TextView) findViewById(R.id.tv_update_to_topic);
        tv_desc_topic = (TextView) findViewById(R.id.tv_desc_topic);
    }

    protected void initData() {
        openHelper = new AppDatabaseHelper(this);
        dataBase = openHelper.getWritableDatabase();
        token = SharedPrefUtils.getString(this, "token", "");
        topicUrl = HttpConstant.GET_TOPIC + getIntent().getIntExtra("id", -1) + "&page=";
        // The request is only issued here and the adapter is created on the next line; the
        // response handler calls topicAdapter.notifyDataSetChanged, so it relies on data2Adapter
        // having run by then.
        getDataFromServer(page);
        data2Adapter();

        // BOTH enables pull-down refresh and pull-up loading; the three labels below change only
        // the footer (pull-up) loading layout.
        sv_topic.setMode(PullToRefreshBase.Mode.BOTH);

        sv_topic.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        sv_topic.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        sv_topic.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        /***
         * 刷新数据
         */
        sv_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;
                refreshType = REFRESH_TYPE_DOWN;  //下拉
                // Reset before the request so a later pull-up asks for page 2; the response then
                // stores the requested page back into the field.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = REFRESH_TYPE_UP;   //上拉
                // The field is not advanced here; only a non-empty response moves it, so a failed
                // or empty load is retried with the same number. Example: page is 2 and a pull-up
                // asks for 3; if 3 comes back empty, page stays 2 and the next pull-up asks for 3
                // again.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * The page parameter shadows the field, and the handler copies it into the field only after
     * items arrive.
     */
    private void getDataFromServer(final int page) {
        requestCall = OkHttpApi.getInstance().doGet(topicUrl + page);
        requestCall.execute(new MyCallBack(TopicActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    try {
                        TopicResBean topicResBean = JSON.parseObject(result, TopicResBean.class);
                        if (topicResBean != null) {
                            TopicResBean.TopicBean topic = topicResBean.getTopic();
                            // The header is refreshed from every response that carries a topic,
                            // later pages included.
                            if (topic != null) {
                                String title = topic.getTitle();
                                String desc = topic.getDesc();
                                String status = topic.getStatus();
                                tv_title_topic.setText(title);
                                tv_desc_topic.setText(desc);
                                tv_update_to_topic.setText(status);
                            }
                            topics = topicResBean.getData();
                            if (topics != null && topics.size() > 0) {
                                for (TopicResBean.DataBean data : topics) {
                                    // Read state is looked up for each item before merging, one
                                    // query per item, so the adapter can mark articles already
                                    // opened.
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                // An empty list takes the items whatever the refresh type, which
                                // covers the first load; otherwise a pull-down replaces the list
                                // and a pull-up appends to it, and refreshType is cleared so a
                                // stale type is not reused.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(topics);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(topics);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {  //上拉加载更多
                                        mDatas.addAll(topics);
                                        refreshType = "";
                                    }
                                }
                                TopicActivity.this.page = page;
                                sv_topic.onRefreshComplete();
                                topicAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page shows the end-of-list toast only on pull-up; the
                                // list and the page field stay as they were, also when a pull-down
                                // returns nothing.
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP) && topics.size() == 0) {
                                    ToastUtils.showToast("已全部加载完毕");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only non-zero codes are logged; nothing is shown to the user.
                if (!(code == 0)) {
                    LogUtils.e(TAG, "获取专题失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after success or failure, so the pull indicator stops even when
                // handleResult returned early.
                sv_topic.onRefreshComplete();
            }
        });
    }

    private void data2Adapter() {
        // The adapter holds mDatas itself, so handleResult must change that list in place for
        // notifyDataSetChanged to show the new items.
        topicAdapter = new TopicAdapter(this, R.layout.item_artical, mDatas);
        lv_topic.setAdapter(topicAdapter);
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked in memory and in the table before the article opens, so the
                // read mark shows on return without a refetch.
                mDatas.get(position).setIdReader(true);
                insertReaderType(mDatas.get(position).getId());       //写入已读的id
                //刷新显示数字状态
                topicAdapter.notifyDataSetChanged();
                Intent intent = new Intent(TopicActivity.this, ArticleDetailActivity.class);
                // The detail screen receives the article id and its thumbnail url.
                intent.putExtra("articleId", mDatas.get(position).getId());
                intent.putExtra("imageUrl", mDatas.get(position).getThumb());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
        // When the screen was opened from a push and AppManager counts no remaining activities,
        // SkipActivity is started instead of leaving no screen.
        boolean isPushOpen = getIntent().getBooleanExtra("isPushOpen", false);
        if (isPushOpen) {
            if (AppManager.getInstance().getActivitySize() == 0) {
                Intent intent = new Intent(this, SkipActivity.class);
                startActivity(intent);
            }
        }
        // The cursor is closed before the database and the helper that produced it.
        if (mCursor != null) {
            mCursor.close();
        }
        if (dataBase != null) {
            dataBase.close();
        }
        if (openHelper != null) {
            openHelper.close();
        }
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * 往SQLite插数据
     */
    public void insertReaderType(int id) {
        // Skipped while the database is not open; the id goes into the read column only if no row
        // already holds it, so repeated clicks on one article leave a single row.
        if (openHelper != null && dataBase != null) {
            if (!queryReaderType(id)) { //没数据才插入
                ContentValues values = new ContentValues();
                values.put("read", id);
                dataBase.insert("knowledge_table", null, values);
            }
        }
    }

    /**
     * 查询
     */
    public boolean queryReaderType(int id) {
        boolean idReader = false;
        if (openHelper != null && dataBase != null) {
            // Each call reuses mCursor, so the previous cursor is closed first and at most one
            // lookup cursor stays open.
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = dataBase.query("knowledge_table", new String[]{"read"}, "read=?",
                    new String[]{id + ""}, null, null, null, null);
            // Any matching row counts as read; while the database is not open the method returns
            // false.
            if (mCursor != null && mCursor.getCount() > 0) {
                idReader = true;
            }
        }
        return idReader;
    }
}
