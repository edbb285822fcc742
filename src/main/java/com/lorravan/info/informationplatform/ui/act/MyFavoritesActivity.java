/*
 * Shows the user's favorites in one pull-to-refresh list across five categories, keyed by the
 * numeric type sent to the server (1, 3, 4, 5, 6). Each category has its own row list and adapter.
 * A radio tap, a pull-down or a delete-success event resets page to 1 and calls getDataFromServer,
 * while a pull-up asks for page + 1. Each reply is parsed for its category and merged into that
 * category's list as refreshType directs, and the page field moves on only when rows arrive. For
 * three categories, each row is marked read by looking its id up in a local SQLite table that
 * initData opens and onDestroy closes.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.CollectShiPingM;
import com.lorravan.info.informationplatform.bean.CollectWenZhangM;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.bean.MasterRadioBean;
import com.lorravan.info.informationplatform.bean.RadioDetailM;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.ui.adapter.AdapterDianTai;
import com.lorravan.info.informationplatform.ui.adapter.AdapterShiPing;
import com.lorravan.info.informationplatform.ui.adapter.AdapterWendang;
import com.lorravan.info.informationplatform.ui.adapter.AdapterWenzhang;
import com.lorravan.info.informationplatform.ui.adapter.AdapterZhibo;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so the five category radio buttons all go through
 * onClick.
 */
public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = MyFavoritesActivity.class.getSimpleName();
    /**
     * Last page loaded. It is reset to 1 on every reload and moved on when a pull-up's page
     * arrives with rows.
     */
    private int page=1;
    /**
     * Category on screen, also sent as "type" in each request: 1 wenzhang, 3 shiping, 4 zhibo, 5
     * diantai, 6 wendang. It starts at 1, so adapterWenzhang is the only adapter built before a
     * radio tap. Type only ever changes together with creating that category's adapter, which
     * keeps the switch statements below from reaching a null adapter.
     */
    private int type=1;
    private PullToRefreshListView lv_my_favorites;
    private ImageView iv_no_my_favorites;
    private RadioButton rb_order_wenzhang, rb_order_wendang, rb_order_shiping, rb_order_zhibo, rb_order_diantai;
    private AdapterWenzhang adapterWenzhang;
    private AdapterWendang adapterWendang;
    private AdapterShiPing adapterShiPing;
    private AdapterZhibo adapterZhibo;
    private AdapterDianTai adapterDianTai;
    /**
     * Rows kept for each category. Each list is handed to its adapter when the adapter is built,
     * then changed in place and followed by notifyDataSetChanged. The lists survive category
     * switches, so going back to a tab shows its old rows until the page-1 reply lands.
     */
    private List<CollectWenZhangM.DataBean> list_wenzhang = new ArrayList<>();
    private List<CollectWenZhangM.DataBean> list_wendang = new ArrayList<>();
    private List<CollectShiPingM.DataBean> list_shiping = new ArrayList<>();
    private List<LiveMM.DataBean> list_zhibo = new ArrayList<>();
    private List<RadioDetailM> list_diantai = new ArrayList<>();
    /**
     * Last parsed page for each category, read only inside the callback that fills it.
     */
    private List<CollectWenZhangM.DataBean> temp_wenzhang;
    private List<CollectWenZhangM.DataBean> temp_wendang;
    private List<CollectShiPingM.DataBean> temp_shiping;
    private List<LiveMM.DataBean> temp_zhibo;
    private List<RadioDetailM> temp_diantai;
    /**
     * Latest request. Each fetch overwrites it, so onDestroy can cancel only the newest one.
     */
    private RequestCall requestCall;
    private static final String REFRESH_TYPE_UP = "refresh_type_up";//上拉加载
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";//下拉刷新
    /**
     * Tells the reply handler how to merge into a non-empty list: DOWN replaces and UP appends.
     * The handler resets it to "" after use, and it is null until the first pull or tap, so the
     * first load relies on the list being empty.
     */
    private String refreshType;
    private SQLiteDatabase db;
    /**
     * openHelper and dataBase are opened in initData and closed in onDestroy. Both read-mark
     * helpers do nothing while either is null.
     */
    private AppDatabaseHelper openHelper;
    private SQLiteDatabase dataBase;
    /**
     * Cursor from the last queryReaderType call. It is closed before the next query replaces it,
     * and again in onDestroy.
     */
    private Cursor mCursor;
    /**
     * Layout resource this screen supplies to BaseActivity.
     */
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_favorites;
    }

    /**
     * Finds the views and wires the title bar and radio buttons. initData uses lv_my_favorites, so
     * it has to run after this. Registering with EventBus here lets delete events reach
     * onEventMainThread until onDestroy unregisters.
     */
    @Override
    protected void initView() {
        initActionBar(false);
        EventBus.getDefault().register(this);
        getTitleTextView().setText("我的收藏");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_favorites = (PullToRefreshListView) findViewById(R.id.lv_my_favorites);
        iv_no_my_favorites = (ImageView) findViewById(R.id.iv_no_my_favorites);
        //类型单选按钮
        rb_order_wenzhang = (RadioButton) findViewById(R.id.rb_order_wenzhang);
        rb_order_wendang = (RadioButton) findViewById(R.id.rb_order_wendang);
        rb_order_shiping = (RadioButton) findViewById(R.id.rb_order_shiping);
        rb_order_zhibo = (RadioButton) findViewById(R.id.rb_order_zhibo);
        rb_order_diantai = (RadioButton) findViewById(R.id.rb_order_diantai);
        rb_order_wenzhang.setOnClickListener(this);
        rb_order_wendang.setOnClickListener(this);
        rb_order_shiping.setOnClickListener(this);
        rb_order_zhibo.setOnClickListener(this);
        rb_order_diantai.setOnClickListener(this);

    }

    /**
     * Opens the read-mark database, sets up the list for both pull directions, shows the article
     * category and loads its first page. Only then is the refresh listener attached.
     */
    @Override
    protected void initData() {
        openHelper = new AppDatabaseHelper(this);
        dataBase = openHelper.getWritableDatabase();
        lv_my_favorites.setMode(PullToRefreshBase.Mode.BOTH);//支持上拉 下拉刷新
        // getLoadingLayoutProxy(false, true) picks only the end (pull-up) loading layout, so these
        // three labels apply to loading more and the pull-down labels keep their defaults.
        lv_my_favorites.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_my_favorites.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_my_favorites.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        //初始化文章收藏
        type = 1;
        adapterWenzhang = new AdapterWenzhang(this, R.layout.item_collect_wenzhang, list_wenzhang);
        lv_my_favorites.setAdapter(adapterWenzhang);
        // At this point page is 1, refreshType is null and list_wenzhang is empty, so the reply
        // goes down the plain addAll branch.
        getDataFromServer(page);
        lv_my_favorites.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {//下拉刷新
                // Clears the current category's rows before asking for page 1, so the reply lands
                // in the empty-list branch and the list shows nothing while loading.
                switch (type){
                    case 1:
                        //文章
                        list_wenzhang.clear();
                        adapterWenzhang.notifyDataSetChanged();
                        break;
                    case 3:
                        //视频
                        list_shiping.clear();
                        adapterShiPing.notifyDataSetChanged();
                        break;
                    case 4:
                        //直播
                        list_zhibo.clear();
                        adapterZhibo.notifyDataSetChanged();
                        break;
                    case 5:
                        //电台
                        list_diantai.clear();
                        adapterDianTai.notifyDataSetChanged();
                        break;
                    case 6:
                        //文档
                        list_wendang.clear();
                        adapterWendang.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                refreshType = REFRESH_TYPE_DOWN;
                page=1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {//上拉加载
                // Example: with page at 2 this requests 3. If that reply is empty or fails, page
                // stays at 2 and the next pull asks for 3 again.
                refreshType = REFRESH_TYPE_UP;
                // After page 1 the next pull requests page 2; page moves on when its rows arrive.
                getDataFromServer(page + 1);
            }
        });
    }

    /**
     * 从网络获取收藏列表
     */
    public void getDataFromServer(final int page) {
        // Posts {type, page} to the collect-list endpoint and merges the reply into the category
        // that was current when it was sent. The page parameter shadows the field, and the field
        // is set from it only once a non-empty page is merged.
        JSONObject jo = new JSONObject();
        jo.put("type",type);
        jo.put("page",page);//int型
        // Captured at send time for the check in the callback. Example: tap radio (5), then video
        // (3) before the first reply lands; that reply sees requestType 5 against type 3 and
        // returns without touching any list.
        final int requestType = type;
        // Replaces requestCall without cancelling the earlier one, so two requests can be in
        // flight at once.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_COLLECT, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                if (requestType != type) {
                    return;
                }
                if (hasResult) {
                    // Hidden first; the empty-page branches below may show it again.
                    iv_no_my_favorites.setVisibility(View.GONE);
                    try {
                        // type matches the category the request was sent for. A reply that comes
                        // back after a category switch is ignored.
                        if (type == 1) {
                            //文章
                            CollectWenZhangM wenZhangM = JSONObject.parseObject(response, CollectWenZhangM.class);
                            // getData may be null. The check next treats null like an empty page.
                            temp_wenzhang = wenZhangM.getData();
                            if (temp_wenzhang != null && temp_wenzhang.size() > 0) {
                                // Each row's read flag comes from a local lookup of its id, one
                                // query per row. queryReaderType returns false while the database
                                // is not open.
                                for (CollectWenZhangM.DataBean data : temp_wenzhang) {
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                // With an empty list the rows are taken as they are, whatever
                                // refreshType says. This covers the first load, a pull-down (which
                                // cleared the list first) and a reload after a delete.
                                if (list_wenzhang.size() == 0) {
                                    list_wenzhang.addAll(temp_wenzhang);
                                } else {
                                    // With a non-empty list, a category tap sets DOWN without
                                    // clearing, so this branch replaces the stale rows. If
                                    // refreshType is "" or null, neither branch runs and the list
                                    // keeps only its old rows.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        //下拉刷新
                                        list_wenzhang.clear();
                                        list_wenzhang.addAll(temp_wenzhang);
                                        // Reset so that a later reply does not reuse this
                                        // request's merge mode.
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        //上拉获取
                                        list_wenzhang.addAll(temp_wenzhang);
                                        refreshType = "";
                                    }
                                }
                                // Records the page just merged; the next pull-up asks for this
                                // plus one.
                                MyFavoritesActivity.this.page = page;
                                adapterWenzhang.notifyDataSetChanged();
                            } else {
                                // Empty page: the placeholder shows only when nothing is listed,
                                // so an empty pull-up result leaves the existing rows visible.
                                if (list_wenzhang.size() == 0) {
                                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_my_favorites.setVisibility(View.GONE);
                                }
                            }
                        } else if (type == 6) {
                            //文档
                            CollectWenZhangM wenZhangM = JSONObject.parseObject(response, CollectWenZhangM.class);
                            // Documents parse into the article bean and get the same read marking,
                            // but use their own list and adapter.
                            temp_wendang = wenZhangM.getData();
                            if (temp_wendang != null && temp_wendang.size() > 0) {
                                for (CollectWenZhangM.DataBean data : temp_wendang) {
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                if (list_wendang.size() == 0) {
                                    list_wendang.addAll(temp_wendang);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        //下拉刷新
                                        list_wendang.clear();
                                        list_wendang.addAll(temp_wendang);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        //上拉获取
                                        list_wendang.addAll(temp_wendang);
                                        refreshType = "";
                                    }
                                }
                                MyFavoritesActivity.this.page = page;
                                adapterWendang.notifyDataSetChanged();
                            } else {
                                if (list_wendang.size() == 0) {
                                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_my_favorites.setVisibility(View.GONE);
                                }
                            }
                        }else if (type == 3) {
                            //视频
                            CollectShiPingM shiPingM = JSONObject.parseObject(response, CollectShiPingM.class);
                            // Videos follow the same read marking and merge steps with their own
                            // bean.
                            temp_shiping = shiPingM.getData();
                            if (temp_shiping != null && temp_shiping.size() > 0) {
                                for (CollectShiPingM.DataBean data : temp_shiping) {
                                    data.setIdReader(queryReaderType(data.getId()));
                                }
                                if (list_shiping.size() == 0) {
                                    list_shiping.addAll(temp_shiping);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        //下拉刷新
                                        list_shiping.clear();
                                        list_shiping.addAll(temp_shiping);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        //上拉获取
                                        list_shiping.addAll(temp_shiping);
                                        refreshType = "";
                                    }
                                }
                                MyFavoritesActivity.this.page = page;
                                adapterShiPing.notifyDataSetChanged();
                            } else {
                                if (list_shiping.size() == 0) {
                                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_my_favorites.setVisibility(View.GONE);
                                }
                            }
                        } else if (type == 4) {
                            //直播
                            LiveMM zhiBoM = JSONObject.parseObject(response, LiveMM.class);
                            // Live entries skip read marking; merging and paging match the other
                            // categories.
                            temp_zhibo = zhiBoM.getData();
                            if (temp_zhibo != null && temp_zhibo.size() > 0) {
                                if (list_zhibo.size() == 0) {
                                    list_zhibo.addAll(temp_zhibo);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        //下拉刷新
                                        list_zhibo.clear();
                                        list_zhibo.addAll(temp_zhibo);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        //上拉获取
                                        list_zhibo.addAll(temp_zhibo);
                                        refreshType = "";
                                    }
                                }
                                MyFavoritesActivity.this.page = page;
                                adapterZhibo.notifyDataSetChanged();
                            } else {
                                if (list_zhibo.size() == 0) {
                                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_my_favorites.setVisibility(View.GONE);
                                }
                            }
                        }else if (type == 5) {
                            //电台
                            MasterRadioBean dianTaiM = JSONObject.parseObject(response, MasterRadioBean.class);
                            // Radio entries also skip read marking.
                            temp_diantai = dianTaiM.getData();
                            if (temp_diantai != null && temp_diantai.size() > 0) {
                                if (list_diantai.size() == 0) {
                                    list_diantai.addAll(temp_diantai);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        //下拉刷新
                                        list_diantai.clear();
                                        list_diantai.addAll(temp_diantai);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        //上拉获取
                                        list_diantai.addAll(temp_diantai);
                                        refreshType = "";
                                    }
                                }
                                MyFavoritesActivity.this.page = page;
                                // PlayMusicService.list is rebuilt from the whole radio list, not
                                // just this page, so it holds the same rows in the same order as
                                // the screen.
                                PlayMusicService.list.clear();
                                PlayMusicService.list.addAll(list_diantai);
                                adapterDianTai.notifyDataSetChanged();
                            } else {
                                if (list_diantai.size() == 0) {
                                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_my_favorites.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed result shows the placeholder without clearing the list.
                    iv_no_my_favorites.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void handleCodeError(int code, String msg) {
                // Only a non-zero code is logged, and nothing is shown to the user.
                if(code != 0){
                    LogUtils.e(TAG,"获取收藏列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull animation for either direction once the request finishes.
                lv_my_favorites.onRefreshComplete();
            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (requestCall!=null){
            requestCall.cancel();
        }
        if(mCursor!=null){
            mCursor.close();
        }
        if(dataBase!=null){
            dataBase.close();
        }
        if(openHelper!=null){
            openHelper.close();
        }
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Gets every EventBusMsgBean posted. Only DELETE_FAVORITES_SUCCESS is acted on, and it is
     * passed to the handler as message 1 rather than reloading here.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        switch (msg.id){
            case EventBusConstant.DELETE_FAVORITES_SUCCESS:
                handler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Hides the placeholder, builds a fresh adapter over the chosen category's kept list and
     * reloads page 1 in DOWN mode. Any rows already held for that tab show until the reply
     * replaces them, and an empty reply leaves them in place.
     */
    @Override
    public void onClick(View v) {
        iv_no_my_favorites.setVisibility(View.GONE);
                // Has no default branch; only the five registered radio buttons send clicks here,
                // so type and adapter always change together.
                switch (v.getId()){
                    case R.id.rb_order_wenzhang:
                        type = 1;
                        adapterWenzhang = new AdapterWenzhang(this, R.layout.item_collect_wenzhang, list_wenzhang);
                        lv_my_favorites.setAdapter(adapterWenzhang);
                        break;
                    case R.id.rb_order_shiping:
                        type = 3;
                        adapterShiPing = new AdapterShiPing(this, R.layout.item_collect_shiping, list_shiping);
                        lv_my_favorites.setAdapter(adapterShiPing);
                        break;
                    case R.id.rb_order_wendang:
                        type = 6;
                        adapterWendang = new AdapterWendang(this, R.layout.item_collect_wenzhang, list_wendang);
                        lv_my_favorites.setAdapter(adapterWendang);
                        break;
                    case R.id.rb_order_zhibo:
                        type = 4;
                        adapterZhibo = new AdapterZhibo(this, R.layout.item_lv_latest_live3, list_zhibo);
                        lv_my_favorites.setAdapter(adapterZhibo);
                        break;
                    case R.id.rb_order_diantai:
                        type = 5;
                        adapterDianTai = new AdapterDianTai(this, R.layout.item_collect_diantai, list_diantai);
                        lv_my_favorites.setAdapter(adapterDianTai);
                        break;
                }
               refreshType = REFRESH_TYPE_DOWN;
               page=1;
               getDataFromServer(page);
    }
    //插入已读
    public void insertReaderType(int knowledgeId){
        // Stores knowledgeId in the read column of knowledge_table unless queryReaderType already
        // finds it, so this method never adds a second row for an id that is present. It does
        // nothing until initData has opened the database.
        if(openHelper != null &&dataBase != null) {
            boolean mIsExisted = queryReaderType(knowledgeId);
            if(!mIsExisted){
                ContentValues values = new ContentValues();
                values.put("read",knowledgeId);
                dataBase.insert("knowledge_table",null, values);
            }
        }
    }
    //查询已读
    public boolean queryReaderType(int knowledgeId){
        // Reports whether knowledge_table has a row whose read column equals knowledgeId, which is
        // bound as a string argument. The result is false when the database is not open or no row
        // matches.
        boolean mIsExisted = false;
        if(openHelper != null &&dataBase != null){
            // Closing the previous cursor first means these lookups keep at most one cursor open
            // at a time.
            if(mCursor != null){
                mCursor.close();
            }
            mCursor = dataBase.query("knowledge_table",
                    new String[]{"read",}, "read=?",
                    new String[]{knowledgeId+""}, null, null,null,null);

            if(mCursor != null && mCursor.getCount() > 0){
                mIsExisted = true;
            }
        }
        return mIsExisted;
    }
    //重新加载当前类型的第一页
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent only from onEventMainThread. It repeats a pull-down for the
            // current category: clear its rows, set DOWN, reset page to 1 and fetch.
            if(msg.what==1){
                switch (type){
                    case 1:
                        list_wenzhang.clear();
                        adapterWenzhang.notifyDataSetChanged();
                        break;
                    case 3:
                        list_shiping.clear();
                        adapterShiPing.notifyDataSetChanged();
                        break;
                    case 4:
                        list_zhibo.clear();
                        adapterZhibo.notifyDataSetChanged();
                        break;
                    case 5:
                        list_diantai.clear();
                        adapterDianTai.notifyDataSetChanged();
                        break;
                    case 6:
                        list_wendang.clear();
                        adapterWendang.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                refreshType = REFRESH_TYPE_DOWN;
                page=1;
                getDataFromServer(page);
            }
        }
    };
}
