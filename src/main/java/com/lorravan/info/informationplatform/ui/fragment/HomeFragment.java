/*
 * Builds the home tab as one pull-to-refresh article list whose header carries a banner, hot tags,
 * up to four topics, a live-stream preview and the first master-radio item, each filled by its own
 * HTTP request. initData opens the local database first, then starts every request, and binds the
 * article adapter to totalArticles, which the article callback later fills. Pull-down reloads page
 * 1 and replaces the list, while pull-up fetches the next page and appends it, with page and
 * refreshType shared between the listener and the callback. Article read marks are kept in the
 * knowledge_table SQLite table and restored on each load. Radio playback state reaches this screen
 * only through broadcasts from the music service, and EventBus messages update counts on the last
 * opened article or reload the radio after a payment.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.bean.HotTagResBean;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.bean.MasterRadioBean;
import com.lorravan.info.informationplatform.bean.PictureResBean;
import com.lorravan.info.informationplatform.bean.RadioDetailM;
import com.lorravan.info.informationplatform.bean.TopicListResBean;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.ui.act.ArticleDetailActivity;
import com.lorravan.info.informationplatform.ui.act.BuyJiFenActivity;
import com.lorravan.info.informationplatform.ui.act.GouMaiVipActivity;
import com.lorravan.info.informationplatform.ui.act.LatestLiveActivity;
import com.lorravan.info.informationplatform.ui.act.LiveDetailsActivity;
import com.lorravan.info.informationplatform.ui.act.MasterRadioActivity;
import com.lorravan.info.informationplatform.ui.act.PersonalMsgActivity;
import com.lorravan.info.informationplatform.ui.act.ProjectActivity;
import com.lorravan.info.informationplatform.ui.act.SearchActivity;
import com.lorravan.info.informationplatform.ui.act.SignActivity;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.ui.act.TagActivity2;
import com.lorravan.info.informationplatform.ui.act.TopicActivity;
import com.lorravan.info.informationplatform.ui.act.TopicListActivity;
import com.lorravan.info.informationplatform.ui.act.XZMeettingActivity;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.ui.adapter.HotTagAdapter;
import com.lorravan.info.informationplatform.ui.adapter.HotTopicAdapter;
import com.lorravan.info.informationplatform.util.ConvenientBannerHelper;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose views, database handle, broadcast receiver and EventBus registration are all
 * created in initView/initData and released together in onDestroy.
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private View status_view;
    public ImageView imgCalender;
    private ImageView imgbg;
    /**
     * Each request method overwrites this with its newest call, so onDestroy cancels whichever
     * request was stored last.
     */
    private RequestCall requestCall;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * 获取滚动条当前的位置
     */
    public int getScrollY(ListView mListView) {
        // Estimates the list's vertical scroll offset in pixels from the first visible child; with
        // no child laid out yet the offset is 0.
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        // The estimate assumes every row above is as tall as the first visible one, e.g. position
        // 2, child height 300 and top -100 give 100 + 600 = 700.
        return -top + firstVisiblePosition * c.getHeight();
    }
    @Override
    protected void initView(View view_root, Bundle savedInstanceState) {
        // Registration is needed for both onEventMainThread overloads to receive messages;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        laySeach = (LinearLayout) findViewById(R.id.lay_search);
        imgbg = (ImageView) findViewById(R.id.imgbg);
        imgCalender = (ImageView) findViewById(R.id.img_calender);

        flSearch = (FrameLayout) findViewById(R.id.fl_search);
        lv_mall = (PullToRefreshListView) findViewById(R.id.lv_mall);
        status_view = findViewById(R.id.status_view);
        // The inner ListView of the pull-to-refresh wrapper; headers must be added to it, and
        // getScrollY measures it.
        final ListView refreshableView = lv_mall.getRefreshableView();
        // One inflated header holds the banner, tag grid, topic grid, live preview and radio row,
        // so all of those views are looked up on it rather than on the fragment root.
        View header = View.inflate(getActivity(), R.layout.lay_home_header, null);
        view = (ImageView) header.findViewById(R.id.view_idot);
        iv_mark = (ImageView) header.findViewById(R.id.iv_mark);
        convenientBanner_kb = (ConvenientBanner) header.findViewById(R.id.convenientBanner_kb);
        gv_hot_tab_kb = (GridView) header.findViewById(R.id.gv_hot_tab_kb);
        tv_more_topic_kb = (TextView) header.findViewById(R.id.tv_more_topic_kb);
        gridView = (GridView) header.findViewById(R.id.grid);
        roundedImageView = (SimpleDraweeView) header.findViewById(R.id.round_image);
        lay_item = (LinearLayout) header.findViewById(R.id.lay_item);
        lay_zhiboyugao = (LinearLayout) header.findViewById(R.id.lay_zhiboyugao);
        tv_liveTitle = (TextView) header.findViewById(R.id.tv_liveTitle);
        tv_liver = (TextView) header.findViewById(R.id.tv_liver);
        btn_subscribe = (Button) header.findViewById(R.id.btn_subscribe);
        tv_liveTime = (TextView) header.findViewById(R.id.tv_liveTime);
        // The search box opens the search screen with a push-up transition that must be applied
        // right after startActivity to take effect.
        flSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
            }
        });

        imgCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
            }
        });

        // The title bar background and status bar view start fully transparent and are faded in by
        // the scroll listener.
        imgbg.setAlpha(0.0F);
        status_view.setAlpha(0.0F);

        // Adding the header before any adapter is set keeps it above the articles; it counts
        // toward the list positions that onItemClick later offsets.
        refreshableView.addHeaderView(header);
        // Fades the title background and status view in as the list scrolls, reaching full opacity
        // after one third of the screen height.
        lv_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("====firstVisibleItem" ,"===firstVisibleItem"+firstVisibleItem);   //滚动条当前的位置
                int scrollY = getScrollY(refreshableView);
                float hei = getResources().getDisplayMetrics().heightPixels;
                // Alpha is scroll offset over a third of the screen height, e.g. offset 320 on a
                // 1920-pixel screen gives 320 / 640 = 0.5.
                float al = ((float) scrollY)/((float) (hei/3));
                imgbg.setAlpha(al);
                status_view.setAlpha(al);

            }


        });
        layMoreTopics = (TextView) findViewById(R.id.tv_moreTopics);
        layMoreRadios = (TextView) findViewById(R.id.tv_moreRadios);
        layMoreLives = (TextView) findViewById(R.id.tv_moreLives);
        layMoreArticals = (TextView) findViewById(R.id.tv_more_artical);
        tvRadio1 = (TextView) findViewById(R.id.tv_radio1);
        play = (ImageView) findViewById(R.id.play);

        layMoreRadios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MasterRadioActivity.class));
            }
        });
        layMoreLives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LatestLiveActivity.class));
            }
        });
        // The more-articles link opens the tag list screen with tag id 0 and a fixed title instead
        // of a real tag.
        layMoreArticals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagActivity2.class);
                intent.putExtra("tagName", "精选文章");
                intent.putExtra("tagId", 0);
                startActivity(intent);
            }
        });
        receiver = new UpdateProgressReceiver();
        // NEXT and PRE pass this filter but have no case in the receiver's switch, so they change
        // nothing on this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ruanmeng.receiver.ACTION_STOP");
        filter.addAction("com.ruanmeng.receiver.ACTION_PLAY");
        filter.addAction("com.ruanmeng.receiver.ACTION_PAUSE");
        filter.addAction("com.ruanmeng.receiver.ACTION_PAUSE2");
        filter.addAction("com.ruanmeng.receiver.ACTION_UPDATE");
        filter.addAction("com.ruanmeng.receiver.ACTION_NEXT");
        filter.addAction("com.ruanmeng.receiver.ACTION_PRE");
        // This receiver is registered on the hosting activity and tracks the playback state of the
        // first radio item. onDestroy unregisters it.
        mActivity.registerReceiver(receiver, filter);
    }
    /**
     * Binds the adapter directly to totalArticles, so later callbacks only need to change that
     * list and call notifyDataSetChanged.
     */
    private void data2Adapter() {
        adpter = new ArticleAdapter(getActivity(), R.layout.item_artical, totalArticles);
        lv_mall.setAdapter(adpter);

        lv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表前有两个头部视图
                position = position - 2;
                LogUtils.e(TAG, "position:"+position+"  articles.size()"+totalArticles.size());
                // Taps on the header rows give a negative index after the offset and are ignored,
                // as are taps past the end of the list.
                if (position < 0 || position >= totalArticles.size()) return;
                // The read mark is stored in the database and also set on the bean, so the adapter
                // shows it at once and it survives the next reload.
                insertReaderType(totalArticles.get(position).getId());
                totalArticles.get(position).setIdReader(true);//本地表示阅读过了
                adpter.notifyDataSetChanged();
                // Remembers which article was opened so the EventBus handler can update its
                // collect or comment count when the detail screen reports back.
                currentIndex = position;
                Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                intent.putExtra("articleId", totalArticles.get(position).getId());
                // Only the first tag's id is passed on, and only when the article has at least one
                // tag.
                if (totalArticles.get(position).getTag() != null && totalArticles.get(position).getTag().size() > 0) {
                    intent.putExtra("tag", totalArticles.get(position).getTag().get(0).getId());
                }
                intent.putExtra("comment_num", totalArticles.get(position).getComment_num());//评论数
                intent.putExtra("imageUrl", totalArticles.get(position).getThumb());
                startActivity(intent);
            }
        });
    }
    /**
     * 注册事件
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Returns when currentIndex no longer fits the list, e.g. at startup with currentIndex 0
        // and an empty list.
        if (currentIndex >= totalArticles.size())
            return;

        ArticleResBean.DataBean dataBean = totalArticles.get(currentIndex);
        // Message id 9 adds one to the collect count, 10 removes one (both only when the body is
        // that article's id), and 2 adds one to the comment count, all on the last opened
        // article. Any other id is ignored.
        if ((msg.id == EventBusConstant.ADD_FAVORITES_SUCCESS || msg.id == EventBusConstant.DELETE_FAVORITES_SUCCESS) && !Integer.valueOf(dataBean.getId()).equals(msg.body))
            return;
        // Each change alters the in-memory bean only and redraws the list; nothing is sent to the
        // server from here.
        switch (msg.id) {
            case EventBusConstant.ADD_FAVORITES_SUCCESS:
                dataBean.setCollect_num(dataBean.getCollect_num() + 1);
                adpter.notifyDataSetChanged();
                break;
            case EventBusConstant.DELETE_FAVORITES_SUCCESS:
                dataBean.setCollect_num(dataBean.getCollect_num() - 1);
                adpter.notifyDataSetChanged();
                break;
            case EventBusConstant.ARTICLE_COMMENT_SUCCESS:
                dataBean.setComment_num(dataBean.getComment_num() + 1);
                adpter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    protected void initData() {
        // The database must be open before the article callback runs, since queryReaderType
        // returns false for every id while dataBase is null.
        openHelper = new AppDatabaseHelper(getActivity());
        dataBase = openHelper.getWritableDatabase();
        token = SharedPrefUtils.getString(getActivity(), "token", "");
        Log.e(TAG, "token:"+token);

        // Builds the banner URL by appending the home banner key to the shared banner endpoint.
        bannnerUrl = HttpConstant.GET_BANNERS + "HomeBanner";
        getBannerFromServer();

        hotTagUrl = HttpConstant.HOT_TAG_LIST;
        getHotTagFromServer();

        urlTopic = HttpConstant.GET_ALL_TOPIC;
        getTopicFromServer();

        // Checks the profile once per fragment creation; pull-down does not repeat it.
        getUserInfoIsCompleted();

        getMasterRadio();

        getLiveData();

        // The first load always asks for page 1, matching the initial value of page.
        articleUrl = HttpConstant.GET_ARTICLE + "1";
        getDataFromServer();

        // Called after the requests are started; it sets up the adapter on totalArticles, which
        // the article callback fills when its response arrives.
        data2Adapter();



        // BOTH enables pull-down for refresh and pull-up for the next page.
        lv_mall.setMode(PullToRefreshBase.Mode.BOTH);
        lv_mall.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy arguments (false, true) change only the end (footer) labels, so the pull-down
        // labels keep the library defaults.
        lv_mall.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_mall.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_mall.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        lv_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets paging to 1 and reloads banner, tags, topics, articles and the
                // live preview, but not the master radio or the profile check.
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getBannerFromServer();
                getHotTagFromServer();
                getTopicFromServer();
                articleUrl = HttpConstant.GET_ARTICLE + page;
                getDataFromServer();//拉动刷新
                getLiveData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Pull-up asks for the next page, and the results are appended. The page counter
                // is rolled back in onAfter if the request fails or returns nothing.
                page++;
                // The URL is rebuilt from page before each request, so page must already hold the
                // number of the page being fetched.
                articleUrl = HttpConstant.GET_ARTICLE + page;
                getDataFromServer();

            }
        });
    }

    private GridView gridView;//热门专题
    private GridView gv_hot_tab_kb;
    private String urlTopic;
    private String bannnerUrl;
    private ConvenientBanner convenientBanner_kb;
    private PullToRefreshListView lv_mall;
    private ArticleAdapter adpter;

    /**
     * Number of the last article page requested; pull-down resets it to 1 and pull-up raises it by
     * one.
     */
    private int page = 1;
    /**
     * Shared with the adapter; the article callback fills, replaces or appends to it, and item
     * clicks and EventBus updates index into it.
     */
    private List<ArticleResBean.DataBean> totalArticles = new ArrayList<>();
    private String articleUrl;
    private SQLiteDatabase dataBase;
    /**
     * Holds the cursor of the latest read-mark query until the next query or onDestroy closes it.
     */
    private Cursor mCursor;
    private AppDatabaseHelper openHelper;
    private String token;
    /**
     * Index into totalArticles of the last opened article; it is not adjusted when the list is
     * replaced.
     */
    private int currentIndex = 0;
    private TextView tv_more_topic_kb;
    private String hotTagUrl;
    public LinearLayout laySeach;
    public FrameLayout flSearch;
    /**
     * Rebuilt from each hot-tag response and read by the grid click listener, so clicks always use
     * the latest list.
     */
    private ArrayList<HotTagResBean> newList;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the pull listener to DOWN or UP and read by the article callback to choose replace or
     * append; reset to "" once a page is merged.
     */
    private String refreshType;
    private TextView layMoreTopics;
    private TextView layMoreRadios;
    private TextView layMoreLives;
    private TextView layMoreArticals;
    /**
     * Message 1 reloads the master radio; a Handler built this way is bound to the looper of the
     * thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getMasterRadio();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tvRadio1;
    private ImageView iv_mark;
    private ImageView view;//播放图标动画
    UpdateProgressReceiver receiver;
    /**
     * 0 is the initial value, 1 is set when the receiver sees position 0 playing, and 2 when it
     * sees it paused or stopped; only 1 counts as playing.
     */
    private int PLAY_STATUS = 0;    // 停止状态
    private SimpleDraweeView roundedImageView;
    private LinearLayout lay_item;
    private ImageView play;
    private LinearLayout lay_zhiboyugao;
    private TextView tv_liveTitle;
    private TextView tv_liver;
    private Button btn_subscribe;
    private TextView tv_liveTime;

    private LinearLayout lay_moreRadios;

    /**
     * Posts an empty body to the profile-status endpoint and shows the completion prompt when
     * is_finish_user_info is the string "0".
     */
    private void getUserInfoIsCompleted() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USERINFO_CONPLETED, jo);
        requestCall.execute(new MyCallBack(getActivity()) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    //判断是否有未填写的信息
                    String result = JSONObject.parseObject(s).getString("is_finish_user_info");
                    // Comparing the constant with the value means a missing field (null) simply
                    // shows no dialog.
                    if ("0".equals(result)) {
                        showUncompleteInfoDailog();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }

    /**
     * 最新直播
     */
    private void getLiveData() {
        // Requests a single item (page 1, one per page) with the forecast flag set and shows it as
        // the live preview card.
        JSONObject jo = new JSONObject();
        jo.put("live_type", 0);
        jo.put("per_page", 1);
        jo.put("page", 1);
        jo.put("is_forecast",1);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_HOT, jo);
        requestCall.execute(new MyCallBack(getActivity()) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    LiveMM liveMM = JSONObject.parseObject(s, LiveMM.class);
                    if (liveMM != null) {
                        final List<LiveMM.DataBean> data = liveMM.getData();
                        // An empty result hides the card, so a preview from an earlier load
                        // disappears after a refresh that finds none.
                        if (data.size() > 0) {
                            lay_zhiboyugao.setVisibility(View.VISIBLE);
                            tv_liveTitle.setText(data.get(0).getTitle());
                            tv_liver.setText(data.get(0).getUser().getName());
                            tv_liveTime.setText(DateUtil.longToString(data.get(0).getStartTime(), "MM-dd HH:mm")+" 直播");
                            roundedImageView.setImageURI(data.get(0).getImg());
                            // The listener captures this response's list and opens the first
                            // item's id, and each new response replaces the listener.
                            lay_zhiboyugao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, LiveDetailsActivity.class);
                                    intent.putExtra("id", data.get(0).getId());
                                    startActivity(intent);
                                }
                            });
                        }else{
                            lay_zhiboyugao.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 直播预约
     */
    private void toSubscribe(final LiveMM.DataBean dataBean) {
        // Books the given live session; success arrives in handleCodeError with code 0, which
        // relabels the subscribe button, and any other code shows the server message if there is
        // one.
        JSONObject jo = new JSONObject();
        jo.put("live_id", dataBean.getId());
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_YUYUE, jo);
        requestCall.execute(new MyCallBack(mActivity) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {

                                }

                                @Override
                                public void handleCodeError(int code, String msg) {
                                    if (code == 0) {
                                        btn_subscribe.setText("已预约");
                                    } else {
                                        if (!TextUtils.isEmpty(msg))
                                            ToastUtils.showToast(msg);
                                    }
                                }
                            }
        );
    }

    /**
     * 名师电台
     */
    private void getMasterRadio() {
        // Loads page 1 of master radios, copies it into the music service's shared static list and
        // sets up the header row for its first item.
        JSONObject jo = new JSONObject();
        jo.put("page", 1);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_MATTER_RADIOS, jo);
        requestCall.execute(new MyCallBack(getActivity()) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    MasterRadioBean masterRadioBeans = JSONObject.parseObject(s, MasterRadioBean.class);

                    if (masterRadioBeans != null) {

                        final List<RadioDetailM> data = masterRadioBeans.getData();
                        // The service's list is replaced with exactly this page, so index 0 there
                        // is the same item this row shows and plays via playMusiatPostion(0).
                        PlayMusicService.list.clear();
                        PlayMusicService.list.addAll(data);
                        final int size = data.size();
                        if (size > 0) {
                            tvRadio1.setText(data.get(0).getTitle());
                            String url = data.get(0).getUrl();
                            int permission = data.get(0).getPermission();
                            // Permission 5 shows the hy mark, 1 shows none, and any other value
                            // shows the vip mark.
                            if (permission == 5) {
                                iv_mark.setBackgroundResource(R.mipmap.hy);
                            } else if (permission == 1) {
                                iv_mark.setBackgroundResource(0);
                            } else {
                                iv_mark.setBackgroundResource(R.mipmap.vip);
                            }
                            // The click handler reads the first item's flags at click time from
                            // the captured list, so it reflects the response that set it, not
                            // later changes.
                            lay_item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int user_permission = data.get(0).getUser_permission();
                                    int permission = data.get(0).getPermission();

                                    // user_permission 0 shows the join dialog, 1 goes on to the
                                    // score check, and any other value makes the click do nothing.
                                    if (user_permission == 0) {
                                        // Yields 1 for permission 5 and 2 for every other value,
                                        // e.g. permission 1 or 3 both give type 2.
                                        int type = permission == 5 ? 1 : permission==1?2:2;
                                        showAlert2(type);
                                    } else if (user_permission == 1) {
                                        int score_need = data.get(0).getScore_need();
                                        int current_score = data.get(0).getCurrent_score();
                                        // With a score cost, e.g. need 20 and current 15, the
                                        // buy-points dialog appears; with current 25 the pay
                                        // dialog appears instead.
                                        if (score_need > 0) {
                                            if(current_score>=score_need) {
                                                showAlert(score_need, data.get(0).getId());
                                            }else{
                                                showAlert3();
                                            }
                                        } else {
                                            // With no cost the row toggles playback: PLAY_STATUS 1
                                            // pauses and stops the floating service, while 0 or 2
                                            // starts item 0 and the floating service.
                                            if (PLAY_STATUS == 1) {
                                                stopMusiatPostion();
                                                hideFuckingImg();
                                            } else {
                                                playMusiatPostion(0);
                                                showFuckingImg();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    /**
     * 判断积分
     */
    private void showAlert3() {
        // Shown when the current score is below the cost; the right button opens the points
        // purchase screen.
        final NormalDialog dialog = new NormalDialog(mActivity);
        dialog.content("您当前的积分不足，需要购买积分")
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13.0f)
                .widthScale(0.8f)
                .btnText("取消", "购买积分")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13.0f, 13.0f)
                .show();
        // Lets the back key or an outside tap close the dialog as well as the cancel button.
        dialog.setCancelable(true);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(mActivity, BuyJiFenActivity.class);
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 显示积分支付弹出框
     */
    private void showAlert(final int score_need, final int id) {

        // Confirms spending score_need points; only the right button goes on to payByJiFen with
        // the radio id.
        final NormalDialog dialog = new NormalDialog(mActivity);
        dialog.content("需要消耗" + score_need + "积分才可收听")
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13.0f)
                .widthScale(0.8f)
                .btnText("取消", "确定")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13.0f, 13.0f)
                .show();
        dialog.setCancelable(true);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The dialog is dismissed before the payment request starts, so a failure
                        // is reported only by toast.
                        dialog.dismiss();

                        //积分支付
                        payByJiFen(score_need, id);
                    }
                });
    }

    /**
     * @param score_need
     * @param id         名师电台的id
     */
    private void payByJiFen(int score_need, int id) {
        // Places a points order for the radio item; this callback acts only in handleCodeError,
        // treating code 0 as success.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("order_type", 9);
        jo.put("pay_way", 1);
        jo.put("score", score_need);
        String url = HttpConstant.DOWN_ORDER;
        requestCall = OkHttpApi.getInstance().doPost(url, jo);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // On success the radio is reloaded so its permission and score fields, and the
                // click branch they drive, reflect the purchase.
                if (code == 0) {
                    ToastUtils.showToast("支付成功");
                    getMasterRadio();//刷新信息
                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * 显示无权限收听对话框
     */
    private void showAlert2(final int type) {

        // Tells the user they lack access; the right button opens the VIP purchase screen with the
        // given type.
        final NormalDialog dialog = new NormalDialog(mActivity);
        dialog.content("您暂时没有权限收听，加入会员可进行收听")
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13.0f)
                .widthScale(0.8f)
                .btnText("取消", "加入会员")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13.0f, 13.0f)
                .show();
        dialog.setCancelable(true);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(mActivity, GouMaiVipActivity.class);
                        // type comes from the radio's permission via the mapping in the row click
                        // handler (1 or 2).
                        intent.putExtra("type", type);
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        // The dismiss listener has no effect; closing the dialog changes nothing else on the
        // screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Fetches the hot tag list and binds it to the header grid; an empty or null list leaves the
     * grid as it was.
     */
    private void getHotTagFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(hotTagUrl);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    List<HotTagResBean> list = JSON.parseArray(s, HotTagResBean.class);

                    if (list != null && list.size() > 0) {
                        // A fresh list is made on each response so the adapter and the click
                        // listener both hold this response's tags.
                        newList = new ArrayList<HotTagResBean>();
                        newList.addAll(list);
                        HotTagAdapter hotTagAdapter = new HotTagAdapter(mActivity, R.layout.item_gv_hot_tag, newList);
                        gv_hot_tab_kb.setAdapter(hotTagAdapter);
                        gv_hot_tab_kb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Clicks are routed by grid position, not by tag id: 7, 6 and 5
                                // each open their own screen, and every other position opens the
                                // tag list with article_type 1.
                                if (i == 7) {
                                    // Position 7 also saves that tag's image under the all_img key
                                    // before opening the project screen.
                                    SharedPrefUtils.putString(mActivity,"all_img",newList.get(7).getImg());
                                    Intent intent = new Intent(mActivity, ProjectActivity.class);
                                    mActivity.startActivity(intent);
                                }
                                else if (i == 6) {
                                    Intent intent = new Intent(mActivity, XZMeettingActivity.class);
                                    startActivity(intent);
                                } else if (i == 5) {
                                    Intent intent = new Intent(mActivity, TagActivity.class);
                                    HotTagResBean hotTagResBean = newList.get(i);
                                    intent.putExtra("tagName", hotTagResBean.getName());
                                    intent.putExtra("tagId", hotTagResBean.getId());
                                    intent.putExtra("article_type", 3);
                                    mActivity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mActivity, TagActivity.class);
                                    HotTagResBean hotTagResBean = newList.get(i);
                                    intent.putExtra("tagName", hotTagResBean.getName());
                                    intent.putExtra("tagId", hotTagResBean.getId());
                                    intent.putExtra("article_type", 1);
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取热门标签列表失败");
            }
        });
    }

    /**
     * Returns true when knowledge_table holds a row whose read column equals knowledgeId, and
     * false when none does or the database is not open.
     */
    public boolean queryReaderType(int knowledgeId) {
        boolean resultType = false;
        if (openHelper != null && dataBase != null) {
            // Each query closes the previous cursor before reassigning mCursor, and the last one
            // is closed in onDestroy.
            if (mCursor != null) {
                mCursor.close();
            }
            // The id is bound as a text argument to the selection read=?, so it matches the value
            // stored by insertReaderType.
            mCursor = dataBase.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{knowledgeId + ""}, null, null, null, null);
            //判断游标是否为空
            if (mCursor != null && mCursor.getCount() > 0) {
                resultType = true;
            } else {
                resultType = false;
            }

        }
        return resultType;
    }

    /**
     * 插入标记
     *
     * @param knowledgeId
     */
    public void insertReaderType(int knowledgeId) {
        // Inserts only when no row exists yet, so each article id is stored at most once through
        // this path.
        if (openHelper != null && dataBase != null) {
            if (!queryReaderType(knowledgeId)) {
                ContentValues values = new ContentValues();
                values.put("read", knowledgeId);
                dataBase.insert("knowledge_table", null, values);
            }
        }
    }

    /**
     * Removes every read mark; articles then load as unread until opened again.
     */
    public void clearDb() {
        if (dataBase != null)
            dataBase.execSQL("delete from knowledge_table");
    }

    private void getTopicFromServer() {
        // Always asks for page 1 of topics, since the header shows only the first few.
        requestCall = OkHttpApi.getInstance().doGet(urlTopic + "?page=" + "1");
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        TopicListResBean topicListResBean = JSON.parseObject(s, TopicListResBean.class);
                        if (topicListResBean != null) {
                            List<TopicListResBean.DataBean> allTopics = topicListResBean.getData();
                            // Keeps at most four topics, e.g. 10 topics give items 0 to 3 and 2
                            // topics give both; subList is a view of the parsed list.
                            final List<TopicListResBean.DataBean> topics = allTopics.subList(0, Math.min(4, allTopics.size()));
                            // With no topics the method returns before setting the adapter, so the
                            // grid keeps its previous contents.
                            if (topics.size() == 0) return;
                            layMoreTopics.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), TopicListActivity.class);
                                    startActivity(intent);
                                }
                            });
                            HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(mActivity, R.layout.item_topic_hot_tag, topics);
                            gridView.setAdapter(hotTopicAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    TopicListResBean.DataBean topicsBean = topics.get(position);
                                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                                    intent.putExtra("id", topicsBean.getId());
                                    intent.putExtra("name", topicsBean.getTitle());
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取专题列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Each of the banner, topic and article requests ends the pull indicator here,
                // whether the request succeeded or not.
                lv_mall.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the page named by articleUrl, restores each article's read mark from the database
     * and merges it into totalArticles according to refreshType.
     */
    private void getDataFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(articleUrl);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        ArticleResBean articleResBean = JSON.parseObject(s, ArticleResBean.class);
                        if (articleResBean != null) {
                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                // Read marks are restored before merging so the adapter never
                                // shows a fresh page without them.
                                for (ArticleResBean.DataBean data : articles) {
                                    int id = data.getId();
                                    data.setIdReader(queryReaderType(id));
                                }
                                // An empty list takes the page whatever refreshType is (first
                                // load); otherwise DOWN replaces the list and UP appends, each
                                // resetting refreshType so onAfter keeps page.
                                if (totalArticles.size() == 0) {
                                    totalArticles.addAll(articles);
                                    refreshType = "";
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        totalArticles.clear();
                                        totalArticles.addAll(articles);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        totalArticles.addAll(articles);
                                        refreshType = "";
                                    }
                                }
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                            }
                            // Redraws even when nothing was merged, which also refreshes read
                            // marks changed since the last draw.
                            adpter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取文章列表失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                lv_mall.onRefreshComplete();
                // refreshType is still UP only when this pull-up merged nothing, e.g. page 3
                // returns empty, page drops back to 2 and the next pull-up asks for 3 again.
                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                    page--;
                    refreshType = "";
                }
            }
        });
    }

    /**
     * Fetches the home banner pictures and passes them to ConvenientBannerHelper, which fills the
     * header banner.
     */
    public void getBannerFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(bannnerUrl);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // Parse failures are caught and printed, leaving the banner as it was.
                        List<PictureResBean> result = JSONArray.parseArray(s, PictureResBean.class);
                        ConvenientBannerHelper convenientBannerHelper = new ConvenientBannerHelper();
                        convenientBannerHelper.setBannerData(getActivity(), convenientBanner_kb, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) LogUtils.e(TAG, "获取banner失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                lv_mall.onRefreshComplete();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs every 5000 ms only while the fragment is resumed; onPause stops it.
        convenientBanner_kb.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        convenientBanner_kb.stopTurning();

    }


    /**
     * 注册事件
     */
    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // Successful payment messages reload the radio through handler message 1; failed ones are
        // ignored.
        if (msg.isSucceed) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        // Releases what initView and initData set up: EventBus, the activity-level receiver, then
        // the cursor, database and helper in that order, and the last request.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mActivity.unregisterReceiver(receiver);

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
     * 控制服务播放音乐
     */
    private void playMusiatPostion(int position) {
        // Starts the music service with the index into its shared list; index 0 is the header
        // radio item.
        Intent intent = new Intent(mActivity, PlayMusicService.class);
        intent.putExtra("position", position);
        mActivity.startService(intent);
    }

    private void stopMusiatPostion() {
        // Sends a pause broadcast with no position extra; this fragment's own receiver reads -1
        // and ignores it, so the row changes only when the service broadcasts back.
        Intent intent = new Intent();
        intent.setAction("com.ruanmeng.receiver.ACTION_PAUSE");
        mActivity.sendBroadcast(intent);
    }

    /**
     * 展开动画图标
     */
    private void showFuckingImg() {
        // Starts the floating service with position 0 when playback begins.
        Intent intent = new Intent(mActivity, FxService.class);
        intent.putExtra("position", 0);
        mActivity.startService(intent);
    }

    /**
     * Stops the floating service; the position extra does not select anything for stopService.
     */
    private void hideFuckingImg() {
        Intent intent = new Intent(mActivity, FxService.class);
        intent.putExtra("position", 0);
        mActivity.stopService(intent);
    }

    /**
     * 判断是否完善了信息
     */
    private void showUncompleteInfoDailog() {
        // Prompts the user to finish their profile; the right button opens the personal info
        // screen and the left one just closes.
        final NormalDialog dialog = new NormalDialog(mActivity);
        dialog.content("您有信息未填写,请尽快填写以获取更优质的服务体验,还可以赚取积分哦!")
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13.0f)
                .widthScale(0.8f)
                .btnText("忽略", "完善信息")
                .btnTextColor(Color.parseColor("#999999"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13.0f, 13.0f)
                .show();
        dialog.setCancelable(true);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(mActivity, PersonalMsgActivity.class);
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Mirrors the music service's state onto the header radio row and keeps PLAY_STATUS in step
     * for the row click toggle.
     */
    private class UpdateProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without a position extra give -1 and are ignored entirely.
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                switch (action) {
                    // Play marks the row active and sets PLAY_STATUS to 1 but leaves the play icon
                    // unchanged.
                    case "com.ruanmeng.receiver.ACTION_PLAY":
                        if (position == 0) {
                            PLAY_STATUS = 1;
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle2));
                            tvRadio1.setTextColor(getResources().getColor(R.color.colorMain2));
                        }
                        break;
                    // Pause and pause2 reset the row identically for position 0: inactive circle,
                    // black title, paused icon and PLAY_STATUS 2.
                    case "com.ruanmeng.receiver.ACTION_PAUSE":
                        if (position == 0) {
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle));
                            tvRadio1.setTextColor(getResources().getColor(R.color.black));
                            PLAY_STATUS = 2;
                            play.setImageResource(R.mipmap.ic_action_042);
                        }
                        break;
                    case "com.ruanmeng.receiver.ACTION_PAUSE2":
                        if (position == 0) {
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle));
                            tvRadio1.setTextColor(getResources().getColor(R.color.black));
                            PLAY_STATUS = 2;
                            play.setImageResource(R.mipmap.ic_action_042);
                        }
                        break;
                    // Stop resets the row like pause does, for position 0 only.
                    case "com.ruanmeng.receiver.ACTION_STOP":
                        if (position == 0) {
                            PLAY_STATUS = 2;
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle));
                            play.setImageResource(R.mipmap.ic_action_042);
                            tvRadio1.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                    // Update marks the row playing when position is 0, and for any other position
                    // resets it, since another track in the shared list is then the one playing.
                    case "com.ruanmeng.receiver.ACTION_UPDATE":
                        if (position == 0) {
                            PLAY_STATUS = 1;
                            play.setImageResource(R.mipmap.ic_action_043);
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle2));
                            tvRadio1.setTextColor(getResources().getColor(R.color.colorMain2));
                        }else{
                            view.setBackground(getResources().getDrawable(R.drawable.shape_circle));
                            tvRadio1.setTextColor(getResources().getColor(R.color.black));
                            PLAY_STATUS = 2;
                            play.setImageResource(R.mipmap.ic_action_042);
                        }
                        break;
                }
            }
        }
    }
}
