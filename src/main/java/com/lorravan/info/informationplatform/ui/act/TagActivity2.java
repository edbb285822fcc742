/*
 * Shows the articles of one tag, chosen by the tagId and tagName intent extras, in a
 * pull-to-refresh list that loads pages from the server. initData records the visit in the
 * latest_tag table, starts the page-1 request and then binds mAdapter to mDatas. Each later
 * response is merged into mDatas by getDataFromServer according to refreshType, which the pull
 * listeners set before each request. Read state lives in knowledge_table of the AppDatabaseHelper
 * database, which stays open in dataBase until onDestroy: queryReaderType marks each incoming
 * article and insertReaderType records a tapped one.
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
import com.lorravan.info.informationplatform.db.TagSqliteOpenHelper;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页某个标签下的文章列表
 */

public class TagActivity2 extends BaseActivity {
    private static final String TAG = "TagActivity";

    /**
     * Set by the pull listeners and cleared once a response uses it; getDataFromServer reads it to
     * choose between replacing and appending rows.
     */
    private String refreshType;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";

    /**
     * Owns the latest_tag table that insertData writes and that the tag category screen reads back
     * as recent tags.
     */
    private TagSqliteOpenHelper helper = new TagSqliteOpenHelper(this);
    private String urlTag;
    /**
     * Last page whose rows were merged into mDatas; pull up asks for page + 1, and pull down
     * resets it to 1.
     */
    private int page = 1;
    private int tagId;
    private String tagName;
    private PullToRefreshListView lv_tag;
    /**
     * Backs mAdapter, so every change to it is followed by notifyDataSetChanged.
     */
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private SQLiteDatabase db;
    private ImageView iv_tag;
    private RequestCall requestCall;
    private String token;
    private AppDatabaseHelper openHelper;
    private SQLiteDatabase dataBase;
    /**
     * Single cursor reused by queryReaderType; each query closes the previous one, and onDestroy
     * closes the last.
     */
    private Cursor mCursor;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_tag = (PullToRefreshListView) findViewById(R.id.lv_tag);
        iv_tag = (ImageView) findViewById(R.id.iv_tag);
    }

    @Override
    protected void initData() {
        //初始化数据看库帮助类
        openHelper = new AppDatabaseHelper(TagActivity2.this);
        // Kept open for the activity's whole life, because queryReaderType and insertReaderType do
        // nothing while dataBase is null.
        dataBase = openHelper.getWritableDatabase();

        token = SharedPrefUtils.getString(this, "token", "");
        tagName = getIntent().getStringExtra("tagName");
        // Defaults to -1 when the extra is missing, and that value is still recorded and sent to
        // the server.
        tagId = getIntent().getIntExtra("tagId", -1);
        // Each opening adds a new timestamped row, even for a tag visited before; the category
        // screen keeps only the newest row per tag.
        insertData(tagId, tagName);
        LogUtils.e(TAG, "tagName=" + tagName + "   tagId=" + tagId);
        getTitleTextView().setText(tagName);
        // BOTH lets a pull down reload page 1 and a pull up load the next page; the labels below
        // change only the bottom (pull up) loading layout.
        lv_tag.setMode(PullToRefreshBase.Mode.BOTH);
        lv_tag.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_tag.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_tag.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");



        urlTag = HttpConstant.GET_ARTICLE;
        LogUtils.e(TAG, "page0=" + page);
        getDataFromServer(page);
        // The adapter is created right after the first request is started, and the response
        // callback calls notifyDataSetChanged on it.
        data2Adapter();

        //上下拉刷新
        lv_tag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                // Reset before the request so that the page-1 response replaces the list instead
                // of being appended to it.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The page is only moved on once its rows have arrived, so a failed or empty
                // pull up is asked for again.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * Runs asynchronously: handleResult merges rows, handleCodeError only logs, and onAfter ends
     * the refresh animation and toggles the empty image. The parameter shadows the page field.
     */
    private void getDataFromServer(final int page) {
        LogUtils.e(TAG, "page1=" + page);
        // The page number is appended directly to urlTag and followed by the tag filter, e.g. page
        // 3 with tagId 7 gives urlTag + "3&tag=7".
        requestCall = OkHttpApi.getInstance().doGet(urlTag + page + "&tag=" + tagId);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        ArticleResBean articleResBean = JSON.parseObject(s, ArticleResBean.class);
                        if (articleResBean != null) {
                            // Posted for every parsed response, even an empty one;
                            // TagCategoryActivity reloads its recent-tag row on any such event.
                            EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.LATEST_TAG));

                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                //判断这个实体类对应元素的read状态
                                for (ArticleResBean.DataBean data : articles) {
                                    // One knowledge_table query per article, each one reusing
                                    // mCursor.
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                //先判断数据集中是否有数据
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                } else {
                                    //再判断是下拉刷新还是上拉加载
                                    //下拉刷新
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    //上拉加载
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }

                                }
                                // Worked example: page 1 is shown, a pull up requests 2 and ten
                                // rows arrive, so they are appended and the field becomes 2; a
                                // later pull down sets it back to 1.
                                TagActivity2.this.page = page;
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                //上拉加载没有更多数据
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
                // Code 0 is ignored; any other code is only logged.
                if (code == 0) {

                } else {
                    LogUtils.e(TAG, "获取文章列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull indicator whether the request succeeded or failed.
                lv_tag.onRefreshComplete();
                //判断界面是否有文章
                if (mDatas.size() == 0) {
                    iv_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Binds mDatas to the list and opens ArticleDetailActivity for a tapped row, marking that row
     * as read first.
     */
    private void data2Adapter() {
        mAdapter = new ArticleAdapter(TagActivity2.this, R.layout.item_artical, mDatas);
        lv_tag.setAdapter(mAdapter);
        //点击条目跳转到详情页
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The pull-to-refresh list counts its header as position 0, so every access here uses
            // position - 1 to index mDatas.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //更新ID，设置为已读
                mDatas.get(position - 1).setIdReader(true);
                //插入一条数据到数据库
                insertReaderType(mDatas.get(position - 1).getId());
                mAdapter.notifyDataSetChanged();

                //跳转到详情页
                Intent intent = new Intent(TagActivity2.this, ArticleDetailActivity.class);
                intent.putExtra("articleId", mDatas.get(position - 1).getId());
                //标签
                if (mDatas.get(position - 1).getTag() != null && mDatas.get(position - 1).getTag().size() > 0) {
                    intent.putExtra("tag", mDatas.get(position - 1).getTag().get(0).getName());
                }
                //文章评论数
                intent.putExtra("comment_num", mDatas.get(position - 1).getComment_num());
                //文章图片
                intent.putExtra("imageUrl", mDatas.get(position - 1).getThumb());
                startActivity(intent);
            }
        });

    }
    /**
     * Opens its own connection from helper and closes it after the single insert, separately from
     * dataBase.
     */
    private void insertData(int tag_id, String tag_name) {
        db = helper.getWritableDatabase();
        db.execSQL("insert into latest_tag(tag_id,tag_name,timestamp) values (?,?,?)"
                , new Object[]{tag_id, tag_name, System.currentTimeMillis()});
        db.close();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight, then releases the cursor, the database and the
        // helper in that order.
        if (requestCall != null)
            requestCall.cancel();
        if(mCursor!=null){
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
     * Returns true when knowledge_table has a row whose read column equals knowledgeId, so the
     * column holds article ids, not flags. Returns false without querying while dataBase is null.
     */
    public boolean queryReaderType(int knowledgeId) {
        boolean isRead=false;
        if (openHelper != null && dataBase != null) {
            // table_name 表名
            // limit 聚合之后 显示的条目
            // group by 通过那一列进行分组
            // order by 以那一列的条件进行排序
            // having 聚合
            if (mCursor != null) {
                mCursor.close();
            }
            // The selection is read=? with the id bound as text, e.g. id 42 matches rows whose
            // read value is 42; only the row count is used.
            mCursor = dataBase.query("knowledge_table", new String[]{"read"},  "read=?", new String[]{"" + knowledgeId}, null, null, null, null);
            isRead=mCursor != null && mCursor.getCount() > 0;
        }
        return isRead;
    }

    /**
     * Called from the item click; checking first keeps one row per article id, so tapping the same
     * article twice inserts it only once.
     */
    public void insertReaderType(int knowledgeId) {
        if (openHelper != null && dataBase != null) {
            //查询是否有一条与knowledhId相同的数据，如果有，则不添加，没有则添加
            boolean hasQuery=queryReaderType(knowledgeId);
            if(!hasQuery){
                ContentValues values=new ContentValues();
                // The article id itself is stored in the read column, which queryReaderType
                // matches on.
                values.put("read",knowledgeId);
                dataBase.insert("knowledge_table",null,values);
            }
        }
    }
}
