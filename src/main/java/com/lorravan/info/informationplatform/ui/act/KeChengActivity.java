/*
 * Shows a paged list of articles fetched from a server, with pull-down to reload page 1 and
 * pull-up to append the next page, and remembers which articles were opened in a local SQLite
 * table. initData opens the database, builds the adapter over the shared mDatas list, then
 * requests page 1. Each response sets every article's read flag by looking its id up in that table
 * before the rows are merged into mDatas according to refreshType. Tapping a row records its id as
 * read and opens KeChengDetailActivity with that id. The cursor, database and helper stay open for
 * the activity's life and are closed in onDestroy.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.ui.adapter.MallAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class KeChengActivity extends BaseActivity {

    private static final String TAG = "WenDangActivity";
    PullToRefreshListView lv_mall;
    ImageView iv_no_my_jifenjilu;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the refresh listener and cleared to "" once a response is handled, so the response
     * handler knows whether to replace or append; it is null before the first pull.
     */
    private String refreshType;
    /**
     * Page of the latest request: pull-up increments it before calling, and onAfter steps it back
     * if refreshType is still the pull-up value.
     */
    private int page = 1;

    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter mAdapter;
    MallAdapter adapter;
    private RequestCall requestCall;
    private SQLiteDatabase db;
    /**
     * Holds only the cursor of the most recent lookup; each lookup closes the previous one and
     * onDestroy closes the last.
     */
    private Cursor mCursor;
    private SQLiteDatabase dataBase;
    private AppDatabaseHelper openHelper;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_mall;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("课程");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_mall = (PullToRefreshListView) findViewById(R.id.lv_mall);
        iv_no_my_jifenjilu = (ImageView)findViewById(R.id.iv_no_my_jifenjilu);
    }

    @Override
    protected void initData() {
        openHelper = new AppDatabaseHelper(this);
        // One writable handle serves both the read-state lookups and the inserts.
        dataBase = openHelper.getWritableDatabase();

        // Mode BOTH enables pull-down and pull-up; the proxy below is asked for the end layout
        // without the start one, so the three labels only change the pull-up indicator.
        lv_mall.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置PullRefreshListView上拉加载时的提示
        lv_mall.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载...");
        // 设置PullRefreshListView上拉加载时的提示
        lv_mall.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        // 设置PullRefreshListView上拉加载时的提示
        lv_mall.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载更多...");
        // The adapter must exist before the first request, because the response handler calls
        // mAdapter.notifyDataSetChanged.
        data2Adapter();

        getDataFromServer(1);
        lv_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // For example, with page at 1 a pull-up sets it to 2 and requests page 2; if the
                // reply brings no result, onAfter sets it back to 1.
                page++;
                getDataFromServer(page);
            }
        });

    }

    public void getDataFromServer(int page) {
        // The page goes into the query string by concatenation, so page 2 requests
        // "...?page=2&article_type=3".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.ALL_WENDANG_KECHENG + "?page=" + page + "&article_type=3");
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {

                    try {
                        ArticleResBean articleResBean = JSON.parseObject(s, ArticleResBean.class);
                        if (articleResBean != null) {
                            final List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {

                                // Runs one table query per article, each closing the previous
                                // cursor, so read rows can be drawn as read on first display.
                                for (ArticleResBean.DataBean data : articles) {
                                    data.setIdReader(queryReaderType(data.getId()));
                                }

                                // An empty list takes the rows whatever the refresh type, so the
                                // first page lands here; otherwise pull-down replaces the list and
                                // pull-up appends, and a non-empty list with refreshType matching
                                // neither value adds nothing.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                    refreshType = "";
                                } else {
                                    //下拉刷新
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    //上拉加载更多
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                                refreshType = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only a non-zero code is logged; a code of 0 is ignored.
                if (code != 0) LogUtils.e(TAG, "获取文章列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                lv_mall.onRefreshComplete();
                // A pull-up that did not load its page steps the counter back so the page is asked for again.
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                    // The page parameter shadows the field, so the qualified name is needed to
                    // change the counter.
                    KeChengActivity.this.page--;
                    refreshType = "";
                }
                // The empty-state image shows whenever the list is still empty after a request,
                // including when the first page fails.
                if (mDatas.size() == 0) {
                    iv_no_my_jifenjilu.setVisibility(View.VISIBLE);
                } else {
                    iv_no_my_jifenjilu.setVisibility(View.GONE);
                }
            }
        });
    }

    private void data2Adapter() {
        //适配器
        mAdapter = new ArticleAdapter(this, R.layout.item_artical, mDatas);
        lv_mall.setAdapter(mAdapter);

        // 设置listView的条目的点击事件
        lv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            //posion 其实是从1开始的，因为添加了头布局，所以要减1
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                int pos = i - 1;
                ArticleResBean.DataBean dataBean = mDatas.get(pos);
                // Setting the flag on the bean lets the adapter redraw the row as read without
                // querying the table again.
                dataBean.setIdReader(true);
                insertReaderType(mDatas.get(pos).getId());
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(KeChengActivity.this, KeChengDetailActivity.class);
                intent.putExtra("articleId", mDatas.get(pos).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 将已阅读过的知识id插入到数据库里
     */
    public void insertReaderType(int knowledgeId) {
        if (openHelper == null) {
            return;
        }
        if (dataBase == null) {
            return;
        }
        // The lookup first keeps the table at one row per id, so tapping the same article twice
        // inserts once.
        if (!queryReaderType(knowledgeId)) {
            ContentValues values = new ContentValues();
            // The article id is stored in the "read" column of "knowledge_table", the same column
            // queryReaderType matches on.
            values.put("read", knowledgeId);
            dataBase.insert("knowledge_table", null, values);
        }
    }

    /**
     * 根据知识id查询是否阅读过
     */
    public boolean queryReaderType(int knomeId) {
        boolean b = false;
        if (openHelper == null) {
            return b;
        }
        if (dataBase == null) {
            return b;
        }
        // Closing the previous cursor before replacing it keeps at most one open, since this runs
        // once per article on every response.
        if (mCursor != null) {
            mCursor.close();
        }
        // The id is passed as a string selection argument for "read=?".
        mCursor = dataBase.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{knomeId + ""}, null, null, null, null);
        // Any matching row counts as read; the count is not otherwise used.
        if (mCursor != null && mCursor.getCount() > 0) {
            b = true;
        }
        return b;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        if (requestCall != null) requestCall.cancel();

        // Closed in order cursor, database, then helper, since the cursor depends on the database
        // the helper opened.
        if (mCursor != null) mCursor.close();
        if (dataBase != null) dataBase.close();
        if (openHelper != null) openHelper.close();
        if (requestCall != null) requestCall.cancel();
    }
}
