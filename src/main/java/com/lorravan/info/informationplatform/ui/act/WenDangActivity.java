/*
 * Fetches one page of documents at a time from the server, marks each with whether its id is
 * already in the local knowledge_table, and shows them in a pull-to-refresh list. Pulling down
 * reloads page 1 and replaces the list. Pulling up asks for the page after the last one loaded and
 * appends it. The pull handler sets refreshType before the request, and the callback reads it to
 * decide between replacing and appending, then clears it. Tapping a row records its id as read,
 * redraws the row and opens the detail screen with the article id.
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
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists document articles (article_type=2) page by page, with the read marks of the local
 * knowledge_table, as KeChengActivity lists courses.
 */
public class WenDangActivity extends BaseActivity {

    private static final String TAG = "WenDangActivity";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    PullToRefreshListView lv_wen_dang;
    ImageView iv_no_wen_dang;
    private String refreshType;
    /**
     * Last page the server returned rows for. It only advances in the callback, so a failed or
     * empty pull-up leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int page = 1;
    /**
     * Backing list shared with mAdapter. It is changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps seeing it.
     */
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private RequestCall requestCall;
    private AppDatabaseHelper openHelper;
    private SQLiteDatabase dataBase;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_wen_dang;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("文档");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_wen_dang = (PullToRefreshListView) findViewById(R.id.lv_wen_dang);
        iv_no_wen_dang = (ImageView) findViewById(R.id.iv_no_wen_dang);
    }

    @Override
    protected void initData() {
        openHelper = new AppDatabaseHelper(this);
        // One writable handle is kept open for the activity's life. Both read-mark helpers use it,
        // and onDestroy closes it.
        dataBase = openHelper.getWritableDatabase();

        // BOTH enables pull-down and pull-up. The labels below set only the footer (the second
        // argument is true), so the header keeps the library's default text.
        lv_wen_dang.setMode(PullToRefreshBase.Mode.BOTH);
        lv_wen_dang.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_wen_dang.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_wen_dang.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mAdapter = new ArticleAdapter(this, R.layout.item_artical, mDatas);
        lv_wen_dang.setAdapter(mAdapter);
        lv_wen_dang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The pull-to-refresh header takes position 0.
                ArticleResBean.DataBean dataBean = mDatas.get(i - 1);
                // Marks the bean in memory so the row redraws as read at once, and stores the id
                // so the mark survives the next fetch.
                dataBean.setIdReader(true);
                insertReaderType(dataBean.getId());
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(WenDangActivity.this, WenDangDetaiActivity.class);
                intent.putExtra("articleId", dataBean.getId());
                startActivity(intent);
            }
        });

        // The first load runs with refreshType still null, so the callback clears the list only
        // because mDatas is empty.
        getDataFromServer(1);
        lv_wen_dang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Asks for page+1 without changing page; the callback stores the number only once
                // rows arrive. Example: after pages 1 and 2 are shown, page is 2 and this requests
                // page 3.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * The page parameter shadows the field, so the callback sees the page it requested, not the
     * field's current value.
     */
    public void getDataFromServer(final int page) {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.ALL_WENDANG_KECHENG + "?page=" + page + "&article_type=2");
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        ArticleResBean articleResBean = JSON.parseObject(s, ArticleResBean.class);
                        if (articleResBean != null) {
                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                for (ArticleResBean.DataBean data : articles) {
                                    // Read marks come from the database before the rows are shown,
                                    // with one query per article.
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                // Replaces on pull-down and on the first load, otherwise appends.
                                // An empty reply skips this branch, so a pull-down that returns no
                                // rows keeps the old list.
                                if (mDatas.size() == 0 || TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(articles);
                                // Stores the requested page as the last one loaded; for a
                                // pull-down this resets it to 1.
                                WenDangActivity.this.page = page;
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every reply handled here, so a later reply does not reuse an old
                // pull direction.
                refreshType = "";
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取文档列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull animation, and shows the empty-state image whenever the list
                // holds no rows.
                lv_wen_dang.onRefreshComplete();
                iv_no_wen_dang.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 将已阅读过的id插入到数据库里
     */
    private void insertReaderType(int id) {
        // Checks first, so tapping the same article twice does not add a second row for its id.
        if (!queryReaderType(id)) {
            ContentValues values = new ContentValues();
            values.put("read", id);
            dataBase.insert("knowledge_table", null, values);
        }
    }

    /**
     * 根据id查询是否阅读过
     */
    private boolean queryReaderType(int id) {
        // Matches the read column against the id as text; any matching row counts as read.
        Cursor cursor = dataBase.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{id + ""}, null, null, null, null);
        boolean b = cursor.getCount() > 0;
        cursor.close();
        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its callback does not run against a closed screen.
        // The database is then closed before its helper.
        if (requestCall != null) requestCall.cancel();
        if (dataBase != null) dataBase.close();
        if (openHelper != null) openHelper.close();
    }
}
