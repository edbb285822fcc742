/*
 * Shows a paged article list for the tag passed in the launching Intent, with a grid of hot tags
 * from the server as the list header. initView builds that header and starts the hot-tag request.
 * initData records the tag in a local latest_tag table, attaches ArticleAdapter to the shared
 * mDatas list and loads page 1. Pull-down and pull-up gestures then reload or extend that list
 * through getDataFromServer. Read state lives in knowledge_table: each listed article is checked
 * with queryReaderType and each tapped one is recorded with insertReaderType, and onDestroy
 * releases the request, cursor and database.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.bean.HotTagResBean;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.db.TagSqliteOpenHelper;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity{
    private static final String TAG = "TagActivity";
    private PullToRefreshListView lv_tag;
    private SQLiteDatabase db;
    /**
     * Created with the activity as context at construction; only insertData uses it, opening and
     * closing its own database on each call.
     */
    private TagSqliteOpenHelper helper = new TagSqliteOpenHelper(this);
    private String tagName;
    private int tagId,article_type;
    private RequestCall requestCall;
    /**
     * The same list instance is handed to ArticleAdapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private String urlTag,token;
    /**
     * Next page to request, starting at 1; the request callback reads it through TagActivity.this
     * because the parameter of getDataFromServer shadows it.
     */
    private int page = 1;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the gesture listeners and cleared to "" by handleResult once a page is applied, so a
     * REFRESH_TYPE_UP that survives to onAfter marks a pull-up that added nothing.
     */
    private String refreshType;
    private SQLiteDatabase dataBase;
    private Cursor mCursor;
    private AppDatabaseHelper openHelper;
    private ImageView iv_tag;
    private GridView gv_hot_tab_kb;
    /**
     * Holds the server tags plus the appended "全部" entry; it is rebuilt on every successful
     * hot-tag response.
     */
    private List<HotTagResBean> newList = new ArrayList<>();
    private String hotTagUrl = HttpConstant.ARTICAL_HOT_TAG_LIST;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_tag;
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
        lv_tag = (PullToRefreshListView) findViewById(R.id.lv_tag);
        iv_tag = (ImageView) findViewById(R.id.iv_tag);
        //下面这套，，先塞头部信息再加载adapter
        View head_lv_tags_kb = LayoutInflater.from(this).inflate(R.layout.head_tags,null);
        gv_hot_tab_kb = (GridView) head_lv_tags_kb.findViewById(R.id.gv_hot_tab_kb);
        // The header goes on the inner ListView rather than the pull-to-refresh wrapper, so it
        // scrolls with the articles and shifts their click positions.
        ListView refreshableView = lv_tag.getRefreshableView();
        refreshableView.addHeaderView(head_lv_tags_kb);
        getHeader();
    }

    //获取热门标签
    private void getHeader() {
        requestCall = OkHttpApi.getInstance().doGet(hotTagUrl);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                if (hasResult) {
                    // Parsed as a JSON array of tags; a null or empty result leaves the grid
                    // without an adapter.
                    final List<HotTagResBean> list = JSON.parseArray(response, HotTagResBean.class);
                    if (list != null && list.size() > 0) {
                        newList = new ArrayList<>();
                        newList.addAll(list);
                        // The "全部" entry takes its image from the all_img preference, which
                        // defaults to "".
                        HotTagResBean allTagBean = new HotTagResBean("全部",SharedPrefUtils.getString(TagActivity.this,"all_img",""));
                        newList.add(newList.size(),allTagBean);
                        HotTagAdapter adapter = new HotTagAdapter(TagActivity.this, R.layout.item_gv_hot_tag, newList);
                        gv_hot_tab_kb.setAdapter(adapter);
                        gv_hot_tab_kb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The "全部" entry is appended after the server tags, at position
                                // list.size(); every other position is within the server list.
                                if(position == list.size()){
                                    Intent intent = new Intent(TagActivity.this,TagCategoryActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(TagActivity.this,TagActivity2.class);
                                    intent.putExtra("tagName",list.get(position).getName());
                                    intent.putExtra("tagId",list.get(position).getId());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void handleCodeError(int errorCode, String msg) {
                // Only nonzero codes are logged, and nothing is shown to the user.
                if (errorCode != 0) {
                    LogUtils.e(TAG, "获取热门标签列表失败");
                }
            }
        });
    }

    @Override
    protected void initData() {
        openHelper = new AppDatabaseHelper(this);
        dataBase = openHelper.getWritableDatabase();
        token = SharedPrefUtils.getString(this,"token","");
        tagName = getIntent().getStringExtra("tagName");
        // Missing extras fall back to -1 for both tagId and article_type, and that -1 is then
        // stored locally and sent in the request query.
        tagId = getIntent().getIntExtra("tagId",-1);
        article_type = getIntent().getIntExtra("article_type",-1);
        //将标签数据存入标签数据库
        insertData(tagId,tagName);
        LogUtils.e(TAG,"tagName="+tagName+"   tagId="+tagId);
        getTitleTextView().setText(tagName);

        // BOTH enables pull-down and pull-up; the labels below apply only to the bottom loading
        // layout, as selected by getLoadingLayoutProxy(false, true).
        lv_tag.setMode(PullToRefreshBase.Mode.BOTH);
        lv_tag.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_tag.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_tag.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        urlTag = HttpConstant.GET_ARTICLE;

        LogUtils.e(TAG,"page0="+page);
        // handleResult calls mAdapter.notifyDataSetChanged, and mAdapter is assigned by
        // data2Adapter right after this call starts the request.
        getDataFromServer(page);
        data2Adapter();
        lv_tag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                // Pull-down always restarts from page 1, and pull-up advances the shared counter.
                // The counter steps back when a pull-up request fails or returns no articles.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                page = page + 1;
                getDataFromServer(page);
            }
        });
    }

    private void getDataFromServer(int page) {
        LogUtils.e(TAG,"page1="+page);
        // The page number is appended straight after GET_ARTICLE, so for page 2, tagId 5 and
        // article_type -1 the URL ends with "2&tag=5&article_type=-1".
        requestCall = OkHttpApi.getInstance().doGet(urlTag+page+"&tag="+tagId+"&article_type="+article_type);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                if (hasResult) {
                    try {
                        ArticleResBean articleResBean = JSON.parseObject(response, ArticleResBean.class);
                        if (articleResBean != null) {
                            // Posted for every parsed response, including one with no articles,
                            // before the article list is checked.
                            EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.LATEST_TAG));
                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                for(ArticleResBean.DataBean data : articles){
                                    // Flags each article with whether its id is already in
                                    // knowledge_table, which costs one query per article.
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                // An empty list takes the page as it is, whatever the gesture, so
                                // the first load and a pull-up onto an empty list both just fill
                                // it.
                                if(mDatas.size() == 0){
                                    mDatas.addAll(articles);
                                    refreshType = "";
                                }else {
                                    // Pull-down replaces the whole list with the freshly loaded
                                    // page 1.
                                    if(TextUtils.equals(refreshType,REFRESH_TYPE_DOWN)){
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    if(TextUtils.equals(refreshType,REFRESH_TYPE_UP)){
                                        // Pull-up appends the new page after the articles already
                                        // shown.
                                        mDatas.addAll(articles);
                                        if (articles.size() == 0){
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";
                                    }
                                }
                                // Reached only when articles is non-empty; a null or empty page
                                // leaves both the list and the adapter untouched.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or processing exception is printed and otherwise ignored,
                        // leaving the list as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int errorCode, String msg) {
                if (errorCode != 0) {
                    LogUtils.e(TAG, "获取文章列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the refresh animation whatever the outcome of the request.
                lv_tag.onRefreshComplete();
                // At page 3, a pull-up sets page to 4; if no articles come back, refreshType is
                // still REFRESH_TYPE_UP here and page returns to 3, so the next pull-up asks for
                // page 4 again. The page > 1 check keeps the counter from dropping below 1.
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP) && TagActivity.this.page > 1) {
                    TagActivity.this.page--;
                    refreshType = "";
                }
                // The empty-state image is shown only while mDatas holds no articles.
                if (mDatas.size() == 0){
                    iv_tag.setVisibility(View.VISIBLE);
                }else {
                    iv_tag.setVisibility(View.GONE);
                }
            }
        });
    }

    private void data2Adapter() {
        mAdapter = new ArticleAdapter(this,R.layout.item_artical,mDatas);
        lv_tag.setAdapter(mAdapter);
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header rows above the articles, so subtracting 2 gives
                // the mDatas index: position 2 is article 0.
                mDatas.get(position - 2).setIdReader(true);
                // The id is stored in knowledge_table and flagged in memory, so the adapter
                // redraws the row as read at once.
                insertReaderType(mDatas.get(position - 2).getId());
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(TagActivity.this,ArticleDetailActivity.class);
                intent.putExtra("articleId",mDatas.get(position - 2).getId());
                // Only the first tag's name is passed on, and only when the article has at least
                // one tag.
                if(mDatas.get(position - 2).getTag() != null && mDatas.get(position - 2).getTag().size()>0){
                    intent.putExtra("tag",mDatas.get(position - 2).getTag().get(0).getName());
                }
                intent.putExtra("comment_num",mDatas.get(position - 2).getComment_num());
                intent.putExtra("imageUrl",mDatas.get(position - 2).getThumb());
                startActivity(intent);
            }
        });
    }

    /**
     * Opens, writes and closes its own database on each call; every call adds a new row stamped
     * with the current time, even for a tag already stored.
     */
    private void insertData(int tagId,String tagName){
        db = helper.getWritableDatabase();
        db.execSQL("insert into latest_tag(tag_id,tag_name,timestamp) values (?,?,?)",new Object[]{tagId,tagName,System.currentTimeMillis()});
        db.close();
    }

    /**
     * 插入读取状态
     */
    public void insertReaderType(int knowledgeId) {
        // Does nothing until initData has opened dataBase; the lookup before the insert keeps one
        // row per id among the rows written here.
        if (openHelper != null && dataBase != null) {
            if (!queryReaderType(knowledgeId)) {
                ContentValues values = new ContentValues();
                // The read column holds the article id itself, which is what queryReaderType
                // matches on.
                values.put("read", knowledgeId);
                dataBase.insert("knowledge_table", null, values);
            }
        }
    }

    /**
     * 查询阅读状态
     */
    public boolean queryReaderType(int knowledgeId) {
        // Returns false before initData has opened the database.
        if (openHelper != null && dataBase != null) {
            // Each query closes and replaces the previous mCursor; the last one is closed in onDestroy.
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = dataBase.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{knowledgeId + ""}, null, null, null, null);
            // Any matching row means the article id has already been read.
            if (mCursor != null && mCursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request, then closes the last cursor before the database and the
        // helper that produced it.
        if (requestCall != null) {
            requestCall.cancel();
        }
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
    //热门标签适配器
    public class HotTagAdapter extends MyCommonAdapter<HotTagResBean> {

        public HotTagAdapter(Context context, int layoutId, List<HotTagResBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, HotTagResBean item, int position) {
            SimpleDraweeView iv_item_gv_hot_tag = viewHolder.getView(R.id.iv_item_gv_hot_tag);
            TextView tv_item_gv_hot_tag = viewHolder.getView(R.id.tv_item_gv_hot_tag);
            // Every cell, the last one included, first loads its item's image through Glide.
            Glide.with(mContext).load(item.getImg()).into(iv_item_gv_hot_tag);
            tv_item_gv_hot_tag.setText(item.getName());
            // The appended "全部" cell (the last) shows the stored all_img, or the fallback drawable.
            if(position == getCount() - 1){
                Glide.with(mContext).load(item.getImg()).error(R.mipmap.ic_action_027).into(iv_item_gv_hot_tag);
            }
        }
    }
}
